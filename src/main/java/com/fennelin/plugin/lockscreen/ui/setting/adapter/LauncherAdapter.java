/*
 * Shows each AppInfo as a row with an icon and a label, reusing recycled rows through a holder
 * stored in the view tag.
 */
package com.fennelin.plugin.lockscreen.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.library.R;
import com.fennelin.ls.library.base.ItemListAdapter;
import com.fennelin.plugin.lockscreen.util.LockScreenUtils.AppInfo;

import java.util.List;

public final class LauncherAdapter extends ItemListAdapter<AppInfo> {
    /**
     * Holds the list passed to the constructor; getView reads rows from this field, not from the
     * superclass.
     */
    private List<AppInfo> launchers;
    private LauncherViewHolder holder;

    public LauncherAdapter(Context context, List<AppInfo> aList) {
        super(context, aList);
        launchers = aList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new LauncherViewHolder();
            // No parent is passed, so the layout params on the item root in the XML are not
            // applied and the row gets the list's default ones.
            convertView = getInflater().inflate(R.layout.one_launcher_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (LauncherViewHolder) convertView.getTag();
        }

        // position must lie within launchers, or get throws IndexOutOfBoundsException.
        AppInfo info = launchers.get(position);

        holder.icon.setImageDrawable(info.getIcon());
        holder.name.setText(info.getLabel());
        return convertView;
    }

    class LauncherViewHolder {
        ImageView icon;
        TextView name;
    }


}
