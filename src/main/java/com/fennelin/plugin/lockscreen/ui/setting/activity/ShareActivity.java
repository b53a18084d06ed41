/*
 * Shows a QR code image and a share button whose clicks go to ShareClickListener. shareViaSms
 * opens a message composer with no recipient and the SHARE_CONTENT text as its body. Destroying
 * the activity dispatches event 10 on EventBus with no payload.
 */
package com.fennelin.plugin.lockscreen.ui.setting.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.library.R;
import com.fennelin.plugin.lockscreen.base.PluginBaseActivity;
import com.fennelin.plugin.lockscreen.widget.PluginTitleBar;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

/**
 * 分享界面
 * 
 */
public class ShareActivity extends PluginBaseActivity {
	private ImageView qrCodeView;

	View.OnClickListener shareListener = new ShareClickListener(this);

	@Override
	public int getLayoutResId() {
		return R.layout.plugin_share;
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		// 初始化界面。
		((PluginTitleBar) findViewById(R.id.titlebar)).setTitle("推荐给朋友");
		qrCodeView = (ImageView) findViewById(R.id.share_qrcode);
		// A missing QRCODE_ICON value falls back to 0, which leaves the view without an image.
		qrCodeView.setImageResource(AppConfig.getInt("QRCODE_ICON", 0));
		findViewById(R.id.share).setOnClickListener(shareListener);
	}

	@Override
	protected void onDestroy() {
		// Sent from onDestroy, so it fires however the screen closes, including through
		// onBackAction.
		EventBus.getInstance().dispatch(new EventMessage(10, null));
		super.onDestroy();
	}

	public void shareViaSms() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_VIEW);
		sendIntent.setAction("android.intent.action.SENDTO");
		sendIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		sendIntent.putExtra("sms_body", AppConfig.getString("SHARE_CONTENT"));
		// The empty smsto: address leaves the recipient for the user to choose in the messaging
		// app.
		sendIntent.setData(Uri.parse("smsto:"));
		try {
			startActivity(sendIntent);
		} catch (ActivityNotFoundException e) {
			// No app on this device can compose a message; nothing to share with.
		}
	}

	@Override
	public void onBackAction() {
		finish();
		overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_right_out);
	}
}
