/*
 * Runnable that shows the release screen's emoji fragment in one fragment transaction, so the step
 * can be posted to run later.
 */
package com.fennelin.ps.lockscreen.act;

class ShowFragmentRunnable implements Runnable {
    final ReleaseTopicAct activity;

    ShowFragmentRunnable(ReleaseTopicAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getSupportFragmentManager().beginTransaction().show(activity.emojiconsFragment).commit();
    }
}
