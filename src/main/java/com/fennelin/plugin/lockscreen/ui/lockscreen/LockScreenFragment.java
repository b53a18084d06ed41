/*
 * Starts the core service, builds the image flow, content bar and summary panels under a
 * ContentViewManager, and reacts to event-bus messages through a LockScreenEventHandler. The
 * handler reaches back into this fragment's package-private fields and calls its open and close
 * methods, so the panels are assigned before events are registered. The swipeReady flag, which the
 * handler toggles, decides whether the blurred image is hidden when leaving for settings, the
 * guide or an unlock, and whether it is shown again on return. Lifecycle calls go to the manager's
 * resumeAll, pauseAll and destroyAll.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseFragment;
import com.fennelin.plugin.lockscreen.service.CoreService;
import com.fennelin.plugin.lockscreen.ui.lockscreen.activity.GuidePageAct;
import com.fennelin.plugin.lockscreen.ui.lockscreen.animation.GuideAnimator;
import com.fennelin.plugin.lockscreen.ui.lockscreen.animation.SlideAnimator;
import com.fennelin.plugin.lockscreen.ui.lockscreen.click.ContentBarPanel;
import com.fennelin.plugin.lockscreen.ui.lockscreen.click.ContentViewManager;
import com.fennelin.plugin.lockscreen.ui.lockscreen.click.ImgFlowPanel;
import com.fennelin.plugin.lockscreen.ui.lockscreen.click.SummaryPanel;
import com.fennelin.plugin.lockscreen.ui.setting.activity.SettingActivity;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventListener;

/**
 * 锁屏界面
 */
public class LockScreenFragment extends PluginBaseFragment {

	/**
	 * Package-private so LockScreenEventHandler can drive these views directly; they stay null
	 * until initContent runs.
	 */
	ImgFlowPanel imgFlow;
	SummaryPanel summaryBar;
	ContentBarPanel contentBar;
	/**
	 * False from event 12 until event 16 runs with SHOW_BLUR_IMG on. While it is false, the blur
	 * is hidden when opening settings, opening the guide or unlocking, and shown when coming back.
	 */
	boolean swipeReady = true;
	View firstBar;
	GuideAnimator guideHelper;
	private SlideAnimator firstBarHelper;
	private ContentViewManager flowManager;
	/**
	 * Stays false through the first onResume, so the clock is refreshed only on later resumes and
	 * not on the one right after creation.
	 */
	private boolean resumedOnce; // 首次resume之后才刷新时间
	/**
	 * One listener instance is created in the constructor and passed to every addListener and
	 * removeListener call, so unregistering targets the same object that was registered.
	 */
	EventListener eventListener;

    public LockScreenFragment() {
		eventListener = new LockScreenEventHandler(this);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.plugin_lockscreen;
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
        // 开启常驻服务
        startServiceOf(CoreService.class);

		// GuideAnimator takes the horizontal view first, then the vertical one.
		View vGuide = findView(R.id.guide_vertical);
		View hGuide = findView(R.id.guide_horizontal);
		guideHelper = new GuideAnimator(hGuide, vGuide);

		flowManager = new ContentViewManager(getActivity());

		// 初始化ImgFlow
		imgFlow = new ImgFlowPanel(getActivity(), null);
		// Each panel is added to flowManager with its container and a flag string; the lifecycle
		// methods below reach the panels only through flowManager.
		flowManager.addView(R.id.lockscreen_imgflow, (ViewGroup) findView(R.id.lockscreen_imgflow), imgFlow, "FLAG_IMGFLOW");

		// 初始化ContentBar
		contentBar = new ContentBarPanel(getActivity(), null);
		flowManager.addView(R.id.lockscreen_contentbar, (ViewGroup) findView(R.id.lockscreen_contentbar), contentBar,
				"FLAG_CONTENT");

		// 初始化SummaryBar
		summaryBar = new SummaryPanel(getActivity(), null);
		flowManager.addView(R.id.lockscreen_summary, (ViewGroup) findView(R.id.lockscreen_summary), summaryBar, "FLAG_SUMMARY");
		// The summary panel starts hidden; event 6 shows it and several other events hide it
		// again.
		summaryBar.hideSummary();

		// 初始化firstBar
		firstBar = findView(R.id.lockscreen_firstbar);
		firstBarHelper = new SlideAnimator(firstBar);

		// listen events
		registerEvents();
	}

	@Override
	public void onResume() {
		super.onResume();
		flowManager.resumeAll();
		if (resumedOnce) {
			contentBar.updateTime();
		}
		resumedOnce = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		flowManager.pauseAll();
	}

	@Override
	public void onDestroy() {
		flowManager.destroyAll();
		unregisterEvents();
		super.onDestroy();
	}

	private void registerEvents() {
		EventBus.getInstance().addListener(15, eventListener);
		EventBus.getInstance().addListener(16, eventListener);
		EventBus.getInstance().addListener(1, eventListener);
		EventBus.getInstance().addListener(5, eventListener);
		EventBus.getInstance().addListener(3, eventListener);
		EventBus.getInstance().addListener(4, eventListener);
		EventBus.getInstance().addListener(6, eventListener);
		EventBus.getInstance().addListener(7, eventListener);
		EventBus.getInstance().addListener(8, eventListener);
		EventBus.getInstance().addListener(9, eventListener);
		EventBus.getInstance().addListener(20, eventListener);
		EventBus.getInstance().addListener(21, eventListener);
		EventBus.getInstance().addListener(22, eventListener);
		EventBus.getInstance().addListener(23, eventListener);
		EventBus.getInstance().addListener(24, eventListener);
		EventBus.getInstance().addListener(25, eventListener);
		EventBus.getInstance().addListener(17, eventListener);
		EventBus.getInstance().addListener(18, eventListener);
		EventBus.getInstance().addListener(12, eventListener);
		EventBus.getInstance().addListener(13, eventListener);
		EventBus.getInstance().addListener(26, eventListener);
		EventBus.getInstance().addListener(2, eventListener);
		EventBus.getInstance().addListener(39, eventListener);
	}

	/**
	 * Removes the same 23 codes that registerEvents adds; keep both lists in step when adding a
	 * code.
	 */
	private void unregisterEvents() {
		EventBus.getInstance().removeListener(15, eventListener);
		EventBus.getInstance().removeListener(16, eventListener);
		EventBus.getInstance().removeListener(1, eventListener);
		EventBus.getInstance().removeListener(5, eventListener);
		EventBus.getInstance().removeListener(3, eventListener);
		EventBus.getInstance().removeListener(4, eventListener);
		EventBus.getInstance().removeListener(6, eventListener);
		EventBus.getInstance().removeListener(7, eventListener);
		EventBus.getInstance().removeListener(8, eventListener);
		EventBus.getInstance().removeListener(9, eventListener);
		EventBus.getInstance().removeListener(20, eventListener);
		EventBus.getInstance().removeListener(21, eventListener);
		EventBus.getInstance().removeListener(22, eventListener);
		EventBus.getInstance().removeListener(23, eventListener);
		EventBus.getInstance().removeListener(24, eventListener);
		EventBus.getInstance().removeListener(25, eventListener);
		EventBus.getInstance().removeListener(17, eventListener);
		EventBus.getInstance().removeListener(18, eventListener);
		EventBus.getInstance().removeListener(12, eventListener);
		EventBus.getInstance().removeListener(13, eventListener);
		EventBus.getInstance().removeListener(26, eventListener);
		EventBus.getInstance().removeListener(2, eventListener);
		EventBus.getInstance().removeListener(39, eventListener);
	}

	final void openSettings() {
		// Slides the first bar away before the settings activity opens; onSettingsClosed, run on
		// event 9, slides it back.
		firstBarHelper.hideRight();
		getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));// 打开设置界面
		getActivity().overridePendingTransition(R.anim.plugin_anim_bottom_in, R.anim.plugin_anim_none);
		imgFlow.refreshBlur();// 设置界面不模糊，直接刷新，然后在回来时显示
		if (!swipeReady) {// 刷屏时隐藏模糊图，免得进入设置界面显示之前的图片
			imgFlow.hideBlur();
		}
	}

	/**
	 * Undoes openSettings: it shows the blur again only when not swipe-ready, then brings the
	 * first bar back.
	 */
	final void onSettingsClosed() {// 设置界面关闭后的处理
		if (!swipeReady) {
			imgFlow.showBlur();
		}
		firstBarHelper.showRight();
	}

	/**
	 * Same sequence as openSettings but for GuidePageAct; event 20 opens it and event 21 runs
	 * onGuideClosed.
	 */
	final void openGuide() {
		firstBarHelper.hideRight();
		getActivity().startActivity(new Intent(getActivity(), GuidePageAct.class));// 打开引导界面
		getActivity().overridePendingTransition(R.anim.plugin_anim_bottom_in, R.anim.plugin_anim_none);
		imgFlow.refreshBlur();// 引导界面不模糊，直接刷新，然后在回来时显示
		if (!swipeReady) {// 刷屏时隐藏模糊图，免得进入引导界面显示之前的图片
			imgFlow.hideBlur();
		}
	}

	final void onGuideClosed() {// 引导界面关闭后的处理
		if (!swipeReady) {
			imgFlow.showBlur();
		}
		firstBarHelper.showRight();
	}

	/**
	 * Run on event 17; it refreshes the blur first, so the blur is current when onBackToLock shows
	 * it again on event 18.
	 */
	final void onScreenUnlock() {
		imgFlow.refreshBlur();
		if (!swipeReady) {
			imgFlow.hideBlur();
		}

		firstBarHelper.hideRight();// 左右收起
	}

	/**
	 * Counterpart of onScreenUnlock, called for event 18.
	 */
	public void onBackToLock() {
		if (!swipeReady) {// 非刷屏态才显示模糊图
			imgFlow.showBlur();
		}

		firstBarHelper.showRight();// 左右展开
	}

}
