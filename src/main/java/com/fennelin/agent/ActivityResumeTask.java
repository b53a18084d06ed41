package com.fennelin.agent;

import android.content.Context;

import com.fennelin.analytics.agent.util.ReportScheduler;

class ActivityResumeTask implements Runnable {
    private final Context context;

    ActivityResumeTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
    	// Resume logging and report scheduling run as one step, ordered with the pause tasks by
    	// FennelinAgent.lock.
    	synchronized (FennelinAgent.lock) {
			FennelinAgent.saveActivityLogOnResume(context);
	        ReportScheduler.scheduleReports(context);
        }
    }
}
