/*
 * Lists watermark entries as location rows, showing each entry's label and value and marking the
 * selected row. The caller's SelectionChecker decides which row is selected, and recycled views
 * are reused through a holder kept in each view's tag.
 */
package com.fennelin.image.effect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennelin.image.R;
import com.fennelin.image.effect.c.WatermarkInfo;

import java.util.List;

public final class LocationAdapter extends BaseItemAdapter<WatermarkInfo> {

	/**
	 * Called twice for each bound row, once per marker, so it must give the same answer both times
	 * for the markers to agree.
	 */
	public interface SelectionChecker{
		boolean isSelected(int position);
	}
	
	private LocationViewHolder viewHolder;
	
	private SelectionChecker selectionChecker;
	
	public LocationAdapter(Context context, List<WatermarkInfo> list,SelectionChecker checker) {
		super(context, list);
		selectionChecker = checker;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new LocationViewHolder();
			convertView = getInflater().inflate(R.layout.image_item_location, null);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.place_name);
			viewHolder.addressView = (TextView)convertView.findViewById(R.id.detail_address);
			viewHolder.radioButton = (ImageButton) convertView.findViewById(R.id.radio_btn_selected);
			viewHolder.indicator = convertView.findViewById(R.id.item_indicator);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LocationViewHolder) convertView.getTag();
		}
		
		WatermarkInfo loc = getItems().get(position);
		viewHolder.nameView.setText(loc.getLabel());
		viewHolder.addressView.setText(loc.getValue());
		// The radio button and the indicator are shown together for the selected row and set to
		// GONE otherwise, so recycled rows drop markers left from earlier items.
		viewHolder.radioButton.setVisibility(selectionChecker.isSelected(position) ? View.VISIBLE : View.GONE);
		viewHolder.indicator.setVisibility(selectionChecker.isSelected(position) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private final class LocationViewHolder {
		TextView  nameView;
		TextView  addressView;
		ImageButton radioButton;
		View indicator;
	}
}
