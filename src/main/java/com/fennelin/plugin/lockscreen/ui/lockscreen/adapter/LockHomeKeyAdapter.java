/*
 * Lists ContentItem steps in rows that are recycled through a ViewHolder stored in each row's tag.
 * Each row shows a one-based step number, the item's title and description, and the item's own
 * prebuilt view placed into the row's container.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.ls.library.R;
import com.fennelin.ls.library.base.ItemListAdapter;
import com.fennelin.plugin.lockscreen.ui.setting.activity.LockHomeKeyAct.ContentItem;

import java.util.List;

public final class LockHomeKeyAdapter extends ItemListAdapter<ContentItem> {

    /**
     * Kept so getView can index items by position.
     */
    private List<ContentItem> items;
    private ViewHolder holder;

    public LockHomeKeyAdapter(Context context, List<ContentItem> items) {
        super(context, items);
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.plugin_lock_home_key_item, parent, false);
            holder.contentView = (LinearLayout) convertView.findViewById(R.id.content_view);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.contentTitle = (TextView) convertView.findViewById(R.id.content_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContentItem item = items.get(position);
        // A recycled row may still hold another item's view, so the container is cleared first.
        holder.contentView.removeAllViews();
        // A view can have only one parent; it must be detached from its previous row before
        // addView, or the add throws.
        if (item.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.view.getParent()).removeView(item.view);
        }
        holder.contentView.addView(item.view);
        // Position 0 is shown as step 1.
        holder.number.setText(position + 1 + "");
        holder.title.setText(item.title);
        holder.contentTitle.setText(item.description);
        return convertView;
    }

    /**
     * Caches a row's child views so that recycled rows skip the findViewById calls.
     */
    final class ViewHolder {
        LinearLayout contentView;
        TextView number;
        TextView title;
        TextView contentTitle;
    }
}
