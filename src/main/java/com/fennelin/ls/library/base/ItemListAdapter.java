/*
 * Base for list adapters backed by a caller-supplied List that is held by reference. The count and
 * items are read from that list on every call. Subclasses supply getView and can use the shared
 * inflater.
 */
package com.fennelin.ls.library.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 简单实现一个list adapter
 */
public abstract class ItemListAdapter<E> extends BaseAdapter {

    protected Context context;
    private List<E> items;
    private LayoutInflater inflater;

    public ItemListAdapter(Context context, List<E> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }

    public Context getContext() {
        return context;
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
        // Ids are the positions, so an item's id changes when the list is reordered or shrunk.
        return position;
    }

    public List<E> getItems() {
        return items;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }
}
