/*
 * Long-running background service that keeps the lock screen going. On creation it starts the
 * hourly and thirty-minute tasks, schedules a repeating alarm that sends a start command back to
 * itself, and prepares a partial wake lock. Each start command holds that lock while it starts
 * KeyguardService, passing whether images should be checked for updates. checkUpdateImages stays
 * true only until the first start made with the lock screen enabled. onDestroy stops both tasks
 * and cancels the alarm.
 */
package com.fennelin.plugin.lockscreen.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.fennelin.plugin.lockscreen.service.task.OneHourTask;
import com.fennelin.plugin.lockscreen.service.task.ThirtyMinuteTask;
import com.fennelin.plugin.lockscreen.util.PrefsUtils;
import com.fennelin.util.log.Logger;

import java.util.Calendar;

public class CoreService extends Service {
    private String tag = getClass().getName();
    private OneHourTask screenMonitor;
    private PowerManager.WakeLock wakeLock = null;

    private PendingIntent alarmIntent;
    private AlarmManager alarmManager;
    private ThirtyMinuteTask taskManager;

    /**
     * Cleared after KeyguardService is first started by this instance, so later alarm-driven
     * starts skip the image check.
     */
    private boolean checkUpdateImages = true;

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        screenMonitor = new OneHourTask(context);
        taskManager = new ThirtyMinuteTask(context);

        screenMonitor.start();
        taskManager.start();

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        scheduleAlarm();
        
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Not reference counted, so one release undoes any number of acquire calls.
        wakeLock.setReferenceCounted(false);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("CoreService................onStartCommand");
        acquireWakeLock();
        // Same preference key and default as KeyguardReceiver checks.
        if (PrefsUtils.getBooleanOrDefault("OPEN_LOCK_SCREEN", true)) {
            Intent ks = new Intent(this, KeyguardService.class);
            ks.putExtra("IS_CHECK_UPDATE_IMGS", checkUpdateImages);
            startService(ks);
            checkUpdateImages = false;
        }
        releaseWakeLock();
        // START_STICKY asks the system to recreate the service after it is killed; a recreated
        // instance begins with checkUpdateImages true again.
        return START_STICKY;
    }

    public void scheduleAlarm() {
        Intent i = new Intent(this, CoreService.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same intent, so the alarm
        // below targets the newest one.
        alarmIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The first trigger is these 30 seconds plus the 5 seconds added below, 35 seconds from
        // now, and it then repeats every 1,800,000 ms.
        cal.add(Calendar.SECOND, 30);

        // restarts this service every 30 minutes
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                cal.getTimeInMillis() + (5 * 1000),
                1800000L,
                alarmIntent);
    }

    public void cancelAlarm() {
        if (alarmManager != null && alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
        }
    }

    public void acquireWakeLock() {
        // acquire has no timeout; the matching release in onStartCommand ends the hold.
        wakeLock.acquire();
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        screenMonitor.stop();
        taskManager.stop();
        // Exceptions from cancelling are ignored so that destruction completes.
        try {
            cancelAlarm();
        } catch (Exception ignored) {
        }
    }
}
