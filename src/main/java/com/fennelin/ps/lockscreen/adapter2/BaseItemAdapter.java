/*
 * One binder per item type shares the outer adapter's item list. The outer BaseAdapter can call
 * isItemClass on each binder to pick the one for a position. The item type T is read by reflection
 * from the subclass declaration. getItem casts the shared list's entries to it, and
 * notifyDataChanged refreshes the outer adapter.
 */
package com.fennelin.ps.lockscreen.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 这个类是用于多种item类型的adapter的简单适配
 * 定义一个这个类的子类，就相当于把一个Adapter#getView()中的一个分支分割出来作为一个独立的类
 */
public abstract class BaseItemAdapter<T> {
    /**
     * The runtime class of T, resolved once in the constructor.
     */
    Class<T> itemClass;
    private List<Object> items;
    protected Context context;
    private BaseAdapter adapter;

    public BaseItemAdapter(Context context, List<Object>items, BaseAdapter adapter){
        this.context = context;
        this.items = items;
        this.adapter = adapter;
        Type superClass = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) superClass;
        // ReplyAdapter, for example, resolves to TopicResponse.Reply. The subclass must extend
        // BaseItemAdapter<Concrete> directly. A class two levels down has a plain superclass here,
        // so the cast to ParameterizedType throws.
        itemClass = (Class<T>) pt.getActualTypeArguments()[0];
    }

    public String getItemClassName(){
        return itemClass.getName();
    }

    public boolean isItemClass(Object o){
        return itemClass.isInstance(o);
    }

    public void notifyDataChanged(){
        adapter.notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    public int getCount(){
        return items.size();
    }

    public final T getItem(int idx){
        // Throws ClassCastException if the entry at idx is not a T. Positions are indices into the
        // shared list, not into a per-type subset.
        return itemClass.cast(items.get(idx));
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public List<Object> getItems() {
        return items;
    }

    public abstract View getView(int position, View contentView, ViewGroup parent, LayoutInflater inflater);
}
