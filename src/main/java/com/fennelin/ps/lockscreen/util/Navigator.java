/*
 * Static helpers that open the app's screens, each building an explicit Intent for one activity,
 * packing arguments as extras and calling startActivity on the given context. The extra keys used
 * here must match the ones each target activity reads. A context that is not an Activity needs
 * FLAG_ACTIVITY_NEW_TASK to start an activity, and these methods do not add it.
 */
package com.fennelin.ps.lockscreen.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.common.usercenter.UserInfo;
import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ls.library.ui.activity.WebViewAct;
import com.fennelin.plugin.lockscreen.ui.viewimg.activity.ViewLargeImgAct;
import com.fennelin.ps.lockscreen.act.MsgAct;
import com.fennelin.ps.lockscreen.act.MsgOne2OneLetterAct;
import com.fennelin.ps.lockscreen.act.TopicDetailAct;
import com.fennelin.ps.lockscreen.act.TopicHotListAct;
import com.fennelin.ps.lockscreen.act.UserCenterAct;
import com.fennelin.ps.lockscreen.bean.MsgNewNum;

import java.util.ArrayList;

public class Navigator {

    public static void openWebView(String url, Context context) {
        Intent intent = new Intent(context, WebViewAct.class);
        // The URL travels under AppConfig.AppConstants.dataKey; FennelinURLSpan clicks on http
        // links end up here.
        intent.putExtra(AppConfig.AppConstants.dataKey, url);
        context.startActivity(intent);
    }

    public static void openTopic(TopicResponse.Topic topic, Context context) {
        // Opens the detail screen with the reply input hidden.
        openTopicDetail(topic, context, false);
    }

    public static void openTopicDetail(TopicResponse.Topic topic, Context context, boolean showReplyInput) {
        Intent intent = new Intent(context, TopicDetailAct.class);
        Bundle bundle = new Bundle();
        // The topic goes under "selectedComment"; as a Serializable extra the activity receives a
        // copy, so changes there do not reach this object.
        bundle.putSerializable("selectedComment", topic);
        bundle.putBoolean("SHOW_REPLY_INPUT", showReplyInput);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openTopicHotList(Context context) {
        Intent intent = new Intent(context, TopicHotListAct.class);
        // The bundle stays empty; the list screen gets no arguments.
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openUserCenter(Context context, UserInfo userInfo, boolean isFromIm) {
        Intent intent = new Intent(context, UserCenterAct.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        // isFromIm is stored under "preActIsChat".
        bundle.putBoolean("preActIsChat", isFromIm);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openUserCenter(Context context, UserInfo userInfo) {
        // Defaults the from-chat flag to false.
        openUserCenter(context, userInfo, false);
    }

    /**
     * Wraps the one image in a single-item list and starts ViewLargeImgAct at index 0, passing SW
     * and num through unchanged.
     */
    public static void openTopicImage(TopicResponse.TopicImg img, Context context, String SW, int num) {
        ArrayList<TopicResponse.TopicImg> list = new ArrayList<TopicResponse.TopicImg>();
        list.add(img);
        ViewLargeImgAct.start(list, context, 0, SW, num);
    }

    public static void openMessages(MsgNewNum newsNum, Context context) {
        Bundle bundle = new Bundle();
        // The counts object travels under "newsNum".
        bundle.putSerializable("newsNum", newsNum);
        Intent intent = new Intent(context, MsgAct.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openOneToOneLetter(Context context, UserInfo userInfo) {
        Intent of_message = new Intent(context, MsgOne2OneLetterAct.class);
        Bundle of_bundle = new Bundle();
        // Same "userInfo" key as openUserCenter.
        of_bundle.putSerializable("userInfo", userInfo);
        of_message.putExtras(of_bundle);
        context.startActivity(of_message);
    }

}
