/*
 * Handles clicks on a SummaryPanel's summary bar views, mapping each view id to an EventBus
 * message or, for the bar itself, opening the image link in WebViewAct.
 */
package com.fennelin.plugin.lockscreen.ui.lockscreen.click;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.library.R;
import com.fennelin.ls.library.ui.activity.WebViewAct;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

class SummaryBarClickListener implements View.OnClickListener {
    SummaryBarClickListener(SummaryPanel panel) {
        this.owner = panel;
    }

    final SummaryPanel owner;

    @Override
    public void onClick(View v) {
        // Clicks within owner.animDuration ms of the previous handled click are dropped; the
        // timestamp is refreshed after every handled click, even one whose id matches no branch.
        if (System.currentTimeMillis() - owner.timestamp < owner.animDuration) return;
        EventMessage eventMessage = null;
        Context context = v.getContext();
        int vId = v.getId();
        if (vId == R.id.summarybar_container) {
            eventMessage = new EventMessage(7, null);
        } else if (vId == R.id.summarybar) {
            String link = owner.image.link;
            // TextUtils.isEmpty also covers a null link, which shows a short toast instead of
            // opening a page.
            if (!TextUtils.isEmpty(link)) {
                Intent intent = new Intent(context, WebViewAct.class);
                intent.putExtra(AppConfig.AppConstants.dataKey, link);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "暂无详情", Toast.LENGTH_SHORT).show();
            }
        } else if (vId == R.id.summarybar_bottombar_save) {
            eventMessage = new EventMessage(5, null);
        } else if (vId == R.id.summarybar_bottombar_delete) {
            eventMessage = new EventMessage(2, null);
        }
        // Only the link branch and unmatched ids leave this null, so nothing is dispatched for
        // them.
        if (eventMessage != null) {
            EventBus.getInstance().dispatch(eventMessage);
        }
        this.owner.timestamp = System.currentTimeMillis();
    }
}
