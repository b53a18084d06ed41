/*
 * Base for lock-screen panels that lazily inflate one layout into a root view and expose empty
 * lifecycle hooks for an owner such as ContentViewManager to call.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.click;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePanel {
	protected Activity activity;
	private Bundle arguments;
	protected View rootView;
	
	public BasePanel(Activity activity, Bundle arguments) {
		this.activity = activity;
		this.arguments = arguments;
	}

	public final Bundle getArguments() {
		return arguments;
	}
	
	public View findView(int id){
		if(this.rootView == null){
			// This inflates without running initViews. If findView runs before getRootView,
			// getRootView later finds the root already set, so initViews never runs.
			this.rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
		}
		return this.rootView.findViewById(id);
	}
	
	protected abstract int getLayoutId();
	
	protected abstract void initViews();

	public Activity getActivity() {
		return activity;
	}
	
	public View getRootView(){
		if(this.rootView == null){
			this.rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
			initViews();
		}
		return rootView;
	}
	
	public void onResume(){};
	
	public void onPause(){};
	
	public void onDestroy(){};
}
