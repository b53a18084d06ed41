/*
 * Turns event-bus codes into changes on the lock-screen fragment. Each case shows or hides the
 * image flow's blur, the summary panel, the first bar, the content bar or the guide animations, or
 * calls a fragment method. It reads and writes the fragment's package-private fields directly, so
 * those fields must be set before the fragment registers it. Codes without a case do nothing.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen;

import android.view.View;

import com.fennelin.ls.common.module.bean.common.image.ImgResponse;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.util.event.EventListener;
import com.fennelin.util.event.EventMessage;
import com.fennelin.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

class LockScreenEventHandler implements EventListener {

	final LockScreenFragment fragment;

	LockScreenEventHandler(LockScreenFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onEvent(EventMessage message) {
		// 按事件码分发
		switch (message.getCode()) {
		case 1:
			// Codes 1, 6 and 39 expect an ImgResponse.OneImg as data; any other type throws
			// ClassCastException.
			fragment.imgFlow.addImage((ImgResponse.OneImg) message.getData());
			break;

		case 2:
			fragment.imgFlow.deleteImage();
			fragment.summaryBar.hideSummary();
			fragment.firstBar.setVisibility(View.VISIBLE);
			break;

		case 3:
			fragment.imgFlow.setAsWallpaper();
			fragment.summaryBar.hideSummary();
			fragment.firstBar.setVisibility(View.VISIBLE);
			break;

		case 4:
			fragment.imgFlow.pickImage();
			break;

		case 5:
			fragment.imgFlow.saveImage();
			break;

		case 6:
			fragment.firstBar.setVisibility(View.INVISIBLE);
			fragment.summaryBar.showSummary((ImgResponse.OneImg) message.getData());
			break;

		case 7:
			fragment.summaryBar.hideSummary();
			fragment.firstBar.setVisibility(View.VISIBLE);
			break;

		case 8:
			MobclickAgent.onEvent(fragment.getActivity(), "ls_add");
			fragment.openSettings();
			break;

		case 9:
			fragment.onSettingsClosed();
			break;

		case 12:
			// Marks the screen as not swipe-ready, so the fragment shows the blur again on return
			// from settings, the guide or an unlock.
			fragment.swipeReady = false;
			fragment.imgFlow.showBlur();
			fragment.contentBar.refreshContentEffect();

			// 显示竖直方向滑动引导
			if (!PrefsUtils.getBoolean2("FIRST_GUIDE_SWIPE")) {
				fragment.guideHelper.showVerticalGuide();
			}
			break;

		case 13:
			fragment.contentBar.setLockedState(true);
			break;

		case 16:
			fragment.summaryBar.hideSummary();
			fragment.guideHelper.hideVerticalGuide();
			fragment.guideHelper.hideHorizontalGuide();

			// 重新显示firstBar
			fragment.firstBar.setVisibility(View.GONE);
			fragment.firstBar.setVisibility(View.VISIBLE);
			fragment.contentBar.setOpenEnabled(true);
			// swipeReady is set back to true here only when SHOW_BLUR_IMG is set, which counts as
			// true when absent; otherwise the fragment keeps treating the screen as not
			// swipe-ready.
			if (PrefsUtils.getBooleanOrDefault("SHOW_BLUR_IMG", true)) {
				fragment.contentBar.showContent();
				fragment.imgFlow.hideBlur();
				fragment.imgFlow.refreshBlur();
				fragment.swipeReady = true;
			}
			break;

		case 17:
			fragment.onScreenUnlock();
			break;

		case 18:
			fragment.onBackToLock();
			break;

		case 20:
			fragment.openGuide();
			break;

		case 21:
			fragment.onGuideClosed();
			break;

		case 22:
			fragment.guideHelper.showVerticalGuide();
			break;

		case 23:
			fragment.guideHelper.hideVerticalGuide();
			Logger.info("停止动画");
			break;

		case 24:
			fragment.guideHelper.showHorizontalGuide();
			break;

		case 25:
			fragment.guideHelper.hideHorizontalGuide();
			break;

		case 26:
			// The data must be a non-null Boolean; a null fails on unboxing.
			boolean enabled = (Boolean) message.getData();
			fragment.contentBar.setOpenEnabled(enabled);
			break;

		case 39:
			fragment.imgFlow.removeImage((ImgResponse.OneImg) message.getData());
			fragment.summaryBar.hideSummary();
			break;

		default:
			break;
		}
	}

}
