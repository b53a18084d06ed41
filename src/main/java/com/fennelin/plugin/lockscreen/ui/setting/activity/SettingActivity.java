/*
 * Hosts the weather, calendar and setting tabs of a tool panel. Fragments are added into
 * toolset_contentbar, and showFragment and hideCurrentFragment swap them using the tab id kept in
 * checkedId. The tabs and the close button start disabled. On the first onResume, ToolSetHandler
 * checks the weather tab after 500 ms and enables the controls after 800 ms. ToolSetAnimator
 * slides the content bar in and out and disables the controls while it runs. The activity listens
 * on EventBus for events 10 and 11 between initContent and onDestroy, and dispatches event 9 when
 * it closes.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;
import com.fennelin.plugin.lockscreen.ui.setting.component.ToolSetCalendarFrag;
import com.fennelin.plugin.lockscreen.ui.setting.component.ToolSetSettingFrag;
import com.fennelin.plugin.lockscreen.ui.setting.component.ToolSetWeatherFrag;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventListener;
import com.fennelin.util.event.EventMessage;

/**
 * 设置界面
 */
public class SettingActivity extends PluginBaseActivity {

	EventListener eventListener = new SettingEventListener(this);

	/**
	 * Tracks whether a show or hide is in progress, so a repeated call is ignored and an opposite
	 * call cuts the running animation short. visible holds the final state to apply when an
	 * animation ends.
	 */
	class ToolSetAnimator implements Animation.AnimationListener {
		private boolean hiding;
		private boolean showing;
		private boolean visible;
		private Animation showAnimation;
		private Animation hideAnimation;
		private View target;

		public ToolSetAnimator(View target) {
			this.target = target;
			showAnimation = AnimationUtils.loadAnimation(target.getContext(), R.anim.plugin_anim_bottom_in);
			hideAnimation = AnimationUtils.loadAnimation(target.getContext(), R.anim.plugin_anim_bottom_out);
			hideAnimation.setAnimationListener(this);
			showAnimation.setAnimationListener(this);
		}

		public void show() {
			if (showing) {
				return;
			}
			showing = true;
			visible = true;
			// A hide still running is cleared first, so only the show animation is left on the
			// view.
			if (hiding) {
				target.clearAnimation();
			}
			target.startAnimation(showAnimation);
		}

		public void hide() {
			if (hiding) {
				return;
			}
			hiding = true;
			visible = false;
			if (showing) {
				target.clearAnimation();
			}
			target.startAnimation(hideAnimation);
		}

		@Override
		public void onAnimationStart(Animation animation) {
			setTabsEnabled(false);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Both flags reset whichever animation ended. Example: calling show and then hide
			// before the show finishes leaves visible false, so the bar ends up GONE and the
			// controls stay disabled. They are re-enabled only after a show.
			showing = false;
			hiding = false;
			target.setVisibility(!visible ? View.GONE : View.VISIBLE);
			if (visible) {
				setTabsEnabled(true);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Created in initContent without a Looper argument, so its messages run on the thread that ran
	 * initContent.
	 */
	private class ToolSetHandler extends Handler {

		private final int weatherMsg = 1;
		private final int settingMsg = 2;

		private final long weatherDelay = 500;
		private final long settingDelay = 800;

		private boolean firstRun = true;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case weatherMsg:
				// 选中天气标签
				RadioButton rb = (RadioButton) findViewById(R.id.toolset_rb_weather);
				rb.setChecked(true);
				break;
			case settingMsg:
				setTabsEnabled(true);
				break;
			}
		}

		/**
		 * firstRun limits scheduling to the first onResume. Later resumes schedule nothing, so the
		 * 500 ms tab check and the 800 ms enable happen once per activity instance.
		 */
		public void scheduleTabs() {
			if (firstRun) {
				sendEmptyMessageDelayed(weatherMsg, weatherDelay);
				sendEmptyMessageDelayed(settingMsg, settingDelay);
			}
			firstRun = false;
		}

		public void cancelPending() {
			// Called from onDestroy so that a pending delayed message cannot touch the views of a
			// finished activity.
			removeMessages(weatherMsg);
			removeMessages(settingMsg);
		}
	}

	android.widget.RadioGroup.OnCheckedChangeListener checkListener = new ToolSetTabListener(this);

	View.OnClickListener closeListener = new ToolSetCloseListener(this);

	private final int defaultTab = 1;
	/**
	 * -1 means no tab has been recorded yet, and hideCurrentFragment then does nothing.
	 */
	int checkedId = -1;
	ToolSetWeatherFrag weatherFrag;
	ToolSetCalendarFrag calendarFrag;
	ToolSetSettingFrag settingFrag;
	private View closeButton;
	private ToolSetHandler handler;
	ToolSetAnimator animator;
	private RadioGroup navigationGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme from the themeId extra is set before super.onCreate so it applies to views
		// inflated afterwards. A missing extra gives -1, which keeps the declared theme.
		int themeId = getIntent().getIntExtra("themeId", -1);
		if (themeId > -1) {
			setTheme(themeId);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.plugin_toolset;
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		View contentBar = findViewById(R.id.setting_container);
		closeButton = findViewById(R.id.toolset_close);
		closeButton.setOnClickListener(closeListener);
		navigationGroup = (RadioGroup) findViewById(R.id.toolset_navigation);// 天气，日历，设置切换选项
		navigationGroup.setOnCheckedChangeListener(checkListener);
		// setTabsEnabled uses closeButton and navigationGroup, so both lookups must come before
		// this call.
		setTabsEnabled(false);
		registerEvents();
		handler = new ToolSetHandler();
		animator = new ToolSetAnimator(contentBar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.scheduleTabs();
	}

	@Override
	protected void onDestroy() {
		unregisterEvents();
		handler.cancelPending();
		super.onDestroy();
	}

	@Override
	public void onBackAction() {
		// Disabling the controls first blocks further tab or close clicks while the activity
		// finishes.
		setTabsEnabled(false);
		finish();
		overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_bottom_out);
		EventBus.getInstance().dispatch(new EventMessage(9, null));
	}

	private void registerEvents() {
		EventBus.getInstance().addListener(10, eventListener);
		EventBus.getInstance().addListener(11, eventListener);
	}

	private void unregisterEvents() {
		EventBus.getInstance().removeListener(10, eventListener);
		EventBus.getInstance().removeListener(11, eventListener);
	}

	@SuppressWarnings("unchecked")
	protected <T> T instantiateFragment(Class<T> cls, Bundle bundle) {
		// A null class returns null without adding anything.
		if (cls == null) {
			return null;
		}
		// The fragment is created without arguments, and the bundle is attached with setArguments
		// before it is added. The unchecked cast assumes cls names a Fragment subclass.
		Fragment fragment = Fragment.instantiate(this, cls.getName(), null);
		fragment.setArguments(bundle);
		addFragment(fragment);
		return (T) fragment;
	}

	private void addFragment(Fragment fragment) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(R.id.toolset_contentbar, fragment);
		// commitAllowingStateLoss lets the commit proceed even after the activity state was saved,
		// but the change may then be missing after a state restore.
		trans.commitAllowingStateLoss();
	}

	final void showFragment(Fragment fragment) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.show(fragment);
		trans.commitAllowingStateLoss();
	}

	private void setTabsEnabled(boolean enabled) {
		// The close button is disabled or enabled together with every child of the navigation
		// group.
		closeButton.setEnabled(enabled);
		int childCount = navigationGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			navigationGroup.getChildAt(i).setEnabled(enabled);
		}
	}

	final void hideCurrentFragment() {
		// Hides only the fragment matching checkedId, and only if it has been created. The
		// transaction is committed even when nothing was added to it.
		if (checkedId != -1) {
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			if (checkedId == R.id.toolset_rb_weather) {
				if (weatherFrag != null) {
					trans.hide(weatherFrag);
				}
			} else if (checkedId == R.id.toolset_rb_candler) {
				if (calendarFrag != null) {
					trans.hide(calendarFrag);
				}
			} else if (checkedId == R.id.toolset_rb_setting) {
				if (settingFrag != null) {
					trans.hide(settingFrag);
				}
			}
			trans.commitAllowingStateLoss();
		}

	}
}
