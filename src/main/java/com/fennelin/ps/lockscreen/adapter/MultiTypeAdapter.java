/*
 * Routes each row to an item adapter keyed by the item's runtime class name, and gives each
 * registered class a view type number in registration order. getItemViewType also maps an
 * unregistered class to a registered handler whose isItemClass accepts the item, and caches that
 * mapping for getView to use. For such items, getView works only after their type has been looked
 * up.
 */
package com.fennelin.ps.lockscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennelin.ls.library.base.ItemListAdapter;
import com.fennelin.ps.lockscreen.adapter2.BaseItemAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MultiTypeAdapter extends ItemListAdapter<Object> {

	private HashMap<String, BaseItemAdapter<?>> handlers = new HashMap<String, BaseItemAdapter<?>>();

	private HashMap<String, Integer> typeIds = new HashMap<String, Integer>();
	
	private int typeCount;

	public MultiTypeAdapter(Context context, List<Object> items) {
		super(context, items);
	}

	public void registerHandler(BaseItemAdapter<?> handler) {
		handlers.put(handler.getItemClassName(), handler);
		// IDs run 0, 1, 2 in registration order. Registering the same class name again keeps the
		// newer handler, gives it a new ID and raises the count.
		typeIds.put(handler.getItemClassName(), typeCount++);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		return handlers.get(item.getClass().getName()).getView(position, convertView, parent, getInflater());
	}

	@SuppressWarnings("unchecked")
	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		String className = item.getClass().getName();
		Integer viewTypeId = typeIds.get(className);
		if (viewTypeId == null) {
			// Unregistered class: reuse the type of a handler that accepts the item and cache it
			Collection<String> classNames=new HashSet<String>(handlers.keySet());
			for(String clsName:classNames){
				@SuppressWarnings("rawtypes")
				BaseItemAdapter adapter = handlers.get(clsName);
				if(adapter.isItemClass(item)){
					viewTypeId = typeIds.get(clsName);
					typeIds.put(className, viewTypeId);
					handlers.put(className, adapter);
				}
			}
		}
		return viewTypeId;
	}

	@Override
	public int getViewTypeCount() {		
		// An adapter must report at least one view type, so with no handlers registered this still
		// returns 1.
		return  typeCount <= 0 ? 1 : typeCount;
	}
}
