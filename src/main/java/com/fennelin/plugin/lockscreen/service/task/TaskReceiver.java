/*
 * Runs one tick of its TimedTask on each broadcast it receives, whatever the intent contains.
 */
package com.fennelin.plugin.lockscreen.service.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennelin.util.log.Logger;

class TaskReceiver extends BroadcastReceiver {

	final TimedTask task;
	
	TaskReceiver(TimedTask task) {
		this.task = task;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(getClass().getName() + "................doTask");
		task.onTick();
	}
}
