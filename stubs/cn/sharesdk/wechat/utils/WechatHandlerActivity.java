/*
 * Stand-in for ShareSDK's WechatHandlerActivity, the activity WeChat opens with its requests.
 * Without WeChat there is no request protocol, so the stand-in reads a plain one from the intent:
 * extra "wx_request" = "show" hands a message holding a WXAppExtendObject (extInfo from extra
 * "wx_ext_info") to onShowMessageFromWXReq, any other request hands it to
 * onGetMessageFromWXReq; then the activity finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXAppExtendObject obj = new WXAppExtendObject();
        obj.extInfo = intent.getStringExtra("wx_ext_info");
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = obj;
        if ("show".equals(intent.getStringExtra("wx_request"))) {
            onShowMessageFromWXReq(msg);
        } else {
            onGetMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
