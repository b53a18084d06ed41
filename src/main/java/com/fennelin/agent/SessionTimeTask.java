package com.fennelin.agent;

import android.content.Context;

class SessionTimeTask implements Runnable {
    private final Context context;
    private final long sessionTime;

    SessionTimeTask(Context context, long sessionTime) {
        this.context = context;
        this.sessionTime = sessionTime;
    }

    @Override
    public void run() {
    	// The duration is added to the last record before the pause state is saved, both under
    	// FennelinAgent.lock.
    	synchronized (FennelinAgent.lock) {
            FennelinAgent.recordSessionDuration(context, sessionTime);
            FennelinAgent.saveOnPauseInfo(context);
        }
    }
}
