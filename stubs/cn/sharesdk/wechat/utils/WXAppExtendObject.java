/*
 * Stand-in for WeChat's app-extend message content: the app's own info string.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
