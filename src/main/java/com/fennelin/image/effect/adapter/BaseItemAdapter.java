/*
 * List-backed base adapter that subclasses finish with getView. It keeps the caller's list itself
 * rather than a copy, so changes to that list show in getCount and getItem.
 */
package com.fennelin.image.effect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseItemAdapter<E> extends BaseAdapter {
	protected List<E> items;

	protected Context context;

	private LayoutInflater inflater;

	public BaseItemAdapter(Context context,List<E> items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public E getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when items are inserted or removed.
		return position;
	}

	public List<E> getItems() {
		return items;
	}
	
	public LayoutInflater getInflater(){
		return inflater;
	}
}
