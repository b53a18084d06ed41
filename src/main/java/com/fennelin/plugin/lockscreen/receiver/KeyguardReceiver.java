/*
 * Reacts to boot and screen on/off broadcasts for the lock screen. When the OPEN_LOCK_SCREEN
 * preference (default true) is off, it returns at once. Otherwise, with no call in progress,
 * screen-off launches the activity class from AppConfig and dispatches event 16, and screen-on
 * dispatches event 15. Every broadcast that gets past the preference check then starts
 * KeyguardService, which registers this receiver for the screen events.
 */
package com.fennelin.plugin.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.plugin.lockscreen.service.KeyguardService;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.util.event.EventBus;
import com.fennelin.util.event.EventMessage;

public class KeyguardReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            boolean isLockScreenOpen = PrefsUtils.getBooleanOrDefault("OPEN_LOCK_SCREEN", true);
            // Boot is only logged here; it still falls through to starting KeyguardService below.
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                Log.i("lockScreenReceive", "boot, isLockScreenOpen " + isLockScreenOpen);
            }
            if (!isLockScreenOpen) {
                return;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // During a ringing or active call nothing is launched or dispatched, but the service
            // start below still runs.
            if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    Intent locker = new Intent(context, AppConfig.getReceiverClass());
                    // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP
                    // reuses an existing instance by clearing the activities above it.
                    locker.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(locker);
                    /** 发送灭屏事件 **/
                    EventBus.getInstance().dispatch(new EventMessage(16, null));
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    /** 发送亮屏事件 **/
                    EventBus.getInstance().dispatch(new EventMessage(15, null));
                }
            }

            Intent service = new Intent();
            service.setClass(context, KeyguardService.class);
            context.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
