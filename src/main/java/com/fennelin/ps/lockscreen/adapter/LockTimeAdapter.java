/*
 * Lists time strings, one per row, and marks each row's dot as selected when the supplied
 * ItemSelector says so for that position. Rows are recycled through a holder kept in the view tag,
 * so the view lookups run only once per inflated row.
 */
package com.fennelin.ps.lockscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.ls.library.base.ItemListAdapter;
import com.fennelin.ps.library.bbs.R;

import java.util.List;

public class LockTimeAdapter extends ItemListAdapter<String> {
	
	/**
	 * Asked again on every bind, so the selection can change between redraws without touching the
	 * list; the adapter keeps no selection state of its own.
	 */
	public interface ItemSelector {
		public boolean isSelected(int pos);
	}

	class TimeViewHolder {
		public ImageView selectDot;
		public TextView timeText;
	}

	private ItemSelector selector;

    public LockTimeAdapter(Context context, List<String> items,ItemSelector selector) {
        super(context, items);
        this.selector = selector;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         final TimeViewHolder holder;
        if (convertView == null) {
            holder = new TimeViewHolder();
            convertView = getInflater().inflate(R.layout.one_lock_time_item, null);
            holder.selectDot = (ImageView) convertView.findViewById(R.id.select_dot);
            holder.timeText = (TextView) convertView.findViewById(R.id.lock_start_time);
            convertView.setTag(holder);
        } else {
        	holder = (TimeViewHolder) convertView.getTag();
        }
        holder.timeText.setText(getItem(position));
        // Set on every bind, recycled rows included, so a dot left selected by an earlier position
        // is cleared.
        boolean selected = selector.isSelected(position);
        holder.selectDot.setSelected(selected);
        return convertView;
    }
}
