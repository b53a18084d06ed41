/*
 * Shows watermark styles as a list of icons and marks the one the supplied predicate accepts by
 * toggling the selected state of a view in the row. Recycled rows reuse their holder from the
 * view's tag.
 */
package com.fennelin.image.effect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennelin.image.R;
import com.fennelin.image.effect.b.ColorPredicate;
import com.fennelin.image.effect.c.Watermark;

import java.util.List;

public final class WatermarkAdapter extends BaseItemAdapter<Watermark> {

	private WatermarkViewHolder viewHolder;
	
	private ColorPredicate selectionModel;
	
	public WatermarkAdapter(Context context, List<Watermark> list,ColorPredicate selection) {
		super(context, list);
		selectionModel = selection;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new WatermarkViewHolder();
			convertView = getInflater().inflate(R.layout.image_item_watermarker, null);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.item_icon);			
			viewHolder.selectView = convertView.findViewById(R.id.select_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WatermarkViewHolder) convertView.getTag();
		}
		
		Watermark water = getItems().get(position);
		// styleId is passed as the icon's drawable resource id.
		viewHolder.icon.setImageResource(water.styleId);
		
		// Set on every bind, whether true or false, so a recycled row never keeps the previous
		// item's selected state.
		viewHolder.selectView.setSelected(selectionModel.test(position));

		return convertView;
	}

	private final class WatermarkViewHolder {
		ImageView icon;
		View      selectView;
	}	
}
