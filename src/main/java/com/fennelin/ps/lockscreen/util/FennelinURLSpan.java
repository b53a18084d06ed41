/*
 * Links whose URL begins with "http", which includes https, open in the app's WebViewAct through
 * Navigator; other schemes such as mailto: fall back to URLSpan's default click, which starts an
 * ACTION_VIEW intent.
 */
package com.fennelin.ps.lockscreen.util;

import android.content.Context;
import android.text.ParcelableSpan;
import android.text.style.URLSpan;
import android.view.View;

public class FennelinURLSpan extends URLSpan implements ParcelableSpan {

    public FennelinURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        String url = getURL();
        if (url.startsWith("http")) {
            Context context = widget.getContext();
            Navigator.openWebView(url, context);
        } else {
            super.onClick(widget);
        }
    }
}
