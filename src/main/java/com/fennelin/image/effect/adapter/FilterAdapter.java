/*
 * Shows filter entries as rows with an icon and a name, and highlights the rows that the supplied
 * predicate accepts. Recycled views are reused through a holder kept in each view's tag.
 */
package com.fennelin.image.effect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.image.R;
import com.fennelin.image.effect.b.ColorPredicate;
import com.fennelin.image.effect.c.ColorLut;

import java.util.List;

public final class FilterAdapter extends BaseItemAdapter<ColorLut> {

	/**
	 * Overwritten on every getView call; it only carries the holder of the row being bound.
	 */
	private FilterViewHolder viewHolder;
	
	private ColorPredicate selectionModel;
	
	public FilterAdapter(Context context, List<ColorLut> list,ColorPredicate selection) {
		super(context, list);
		selectionModel = selection;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new FilterViewHolder();
			convertView = getInflater().inflate(R.layout.image_item_filter, null);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.filter_icon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.filter_name);
			viewHolder.selectView = convertView.findViewById(R.id.select_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FilterViewHolder) convertView.getTag();
		}
		
		ColorLut filter = getItems().get(position);
		// widthHint is passed as the icon's drawable resource id.
		viewHolder.icon.setImageResource(filter.widthHint);
		viewHolder.nameView.setText(filter.name);
		
		// Both branches set the background so that a recycled row does not keep the highlight of
		// the item it showed before.
		if(selectionModel.test(position)){
			viewHolder.icon.setBackgroundResource(R.drawable.btn_image_filter_bg);
		}else{
			viewHolder.icon.setBackgroundDrawable(null);
		}

		return convertView;
	}

	private final class FilterViewHolder {
		ImageView icon;
		TextView  nameView;
		View      selectView;
	}	
}
