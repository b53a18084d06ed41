/*
 * Plain BaseAdapter that shows a list of start-time strings, each with a dot whose selected state
 * comes from an ItemSelector. It also declares the ItemSelector callback that GenderAdapter
 * reuses.
 */
package com.fennelin.plugin.lockscreen.ui.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.library.R;

import java.util.List;

public class LockTimeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> items;
    private ItemSelector selector;

    /**
     * Asked for every row that is bound, so a change in selection shows only after rows are bound
     * again, for example after notifyDataSetChanged.
     */
    public interface ItemSelector {
        boolean isSelected(int position);
    }

    public LockTimeAdapter(Context context, List<String> list, ItemSelector aSelector) {
        selector = aSelector;
        items = list;
        inflater = LayoutInflater.from(context);
    }


    public int getCount() {
        return items.size();
    }

    /**
     * Returns the same String as getText; ids are just positions, so they are not stable when the
     * list changes.
     */
    public Object getItem(int position) {
        return getText(position);
    }

    public String getText(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LockTimeViewHolder holder;
        if (convertView == null) {
            holder = new LockTimeViewHolder();
            // Inflated without a parent, so the row gets the list's default layout params instead
            // of those on the XML root.
            convertView = inflater.inflate(R.layout.plugin_toolset_setting_locktime_item, null);
            holder.selectDot = (ImageView) convertView.findViewById(R.id.select_dot);
            holder.startTime = (TextView) convertView.findViewById(R.id.lock_start_time);
            convertView.setTag(holder);
        } else {
            holder = (LockTimeViewHolder) convertView.getTag();
        }

        holder.startTime.setText(getText(position));
        boolean isSelected = selector.isSelected(position);
        holder.selectDot.setSelected(isSelected);

        return convertView;
    }

    class LockTimeViewHolder {
        public TextView startTime;
        public ImageView selectDot;
    }
}
