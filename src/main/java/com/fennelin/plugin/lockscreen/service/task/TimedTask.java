package com.fennelin.plugin.lockscreen.service.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

/**
 * 定时任务: start() registers a TaskReceiver for this task's own action and sets a repeating alarm
 * that broadcasts it, first at once, then every getIntervalMillis(). Each broadcast runs onTick.
 * beginTask/endTask hold a partial wake lock around the asynchronous work a tick starts; the lock
 * times out by itself in case endTask never comes.
 */
public abstract class TimedTask {

	private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

	final Context context;
	private TaskReceiver receiver;
	private PendingIntent tickIntent;
	private PowerManager.WakeLock wakeLock;

	public TimedTask(Context context) {
		this.context = context;
	}

	protected abstract long getIntervalMillis();

	protected abstract void onTick();

	private String getAction() {
		return context.getPackageName() + ".action.TIMED_TASK." + getClass().getSimpleName();
	}

	public void start() {
		receiver = new TaskReceiver(this);
		IntentFilter filter = new IntentFilter(getAction());
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}

		Intent intent = new Intent(getAction());
		intent.setPackage(context.getPackageName());
		tickIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				getIntervalMillis(), tickIntent);
	}

	public void stop() {
		if (tickIntent != null) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(tickIntent);
			tickIntent = null;
		}
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		endTask();
	}

	void beginTask() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire(WAKE_LOCK_TIMEOUT);
	}

	void endTask() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
