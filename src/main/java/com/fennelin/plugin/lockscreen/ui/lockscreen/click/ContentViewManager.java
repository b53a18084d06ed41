/*
 * Registry that attaches panels' root views to parent containers and passes lifecycle calls on to
 * the panels. Panels are grouped by an integer key in a HashMap of lists. resumeAll, pauseAll and
 * destroyAll walk every list, and destroyAll then empties the registry.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.click;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContentViewManager {
	
	Activity activity;
	public ContentViewManager(Activity activity){
		this.activity = activity;
	}
	
	private HashMap<Integer, List<Entry>> entries = new HashMap<Integer, List<Entry>>();
	
	public void addView(int key, ViewGroup parent, BasePanel panel, String tag){
		// On first use getRootView inflates the layout and runs initViews, so the panel is built
		// before it is attached.
		View view = panel.getRootView();
		parent.addView(view);
		
		Entry entry = new Entry();
		entry.tag = tag;
		entry.parent = parent;
		entry.panel = panel;
		entry.key = key;
		entry.view = view;
		
		// Several panels may share a key, and each is appended to that key's list. Adding the same
		// panel twice makes it receive every lifecycle call twice.
		List<Entry> list = entries.get(key);
		if(list == null){
			list = new ArrayList<Entry>();
			entries.put(key, list);
		}
		list.add(entry);
	}
	
	public void resumeAll(){
		// HashMap order across keys is unspecified; panels under one key are visited in the order
		// they were added.
		Iterator<Map.Entry<Integer, List<Entry>>> iterator = entries.entrySet().iterator();
        while ( iterator.hasNext()) {
            Map.Entry<Integer, List<Entry>> next = iterator.next();
            List<Entry> childs = next.getValue();
            for(Entry entry: childs ){
            	entry.panel.onResume();
            }
        }
	}
	
	public void pauseAll(){
		Iterator<Map.Entry<Integer, List<Entry>>> iterator = entries.entrySet().iterator();
        while ( iterator.hasNext()) {
            Map.Entry<Integer, List<Entry>> next = iterator.next();
            List<Entry> childs = next.getValue();
            for(Entry entry: childs ){
            	entry.panel.onPause();
            }
        }
	}
	
	public void destroyAll(){
		Iterator<Map.Entry<Integer, List<Entry>>> iterator = entries.entrySet().iterator();
        while ( iterator.hasNext()) {
            Map.Entry<Integer, List<Entry>> next = iterator.next();
            List<Entry> childs = next.getValue();
            for(Entry entry: childs ){
            	entry.panel.onDestroy();
            }
        }
		// Only the bookkeeping is cleared; the views stay attached to their parents.
		entries.clear();
	}
	
	private class Entry{
		public ViewGroup parent;
		public BasePanel panel;
		public String tag;
		public int key;
		public View view;
	}
}
