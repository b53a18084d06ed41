/*
 * Stand-in for Umeng's FeedbackAgent (user feedback). The SDK syncs the feedback conversation
 * with Umeng's servers and opens its own conversation screen; the stand-in has no such service:
 * it records each call in the log (tag "FeedbackAgent") and opens nothing.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

    private static final String TAG = "FeedbackAgent";

    public FeedbackAgent(Context context) {
    }

    public void sync() {
        Log.d(TAG, "sync");
    }

    public void startFeedbackActivity() {
        Log.d(TAG, "startFeedbackActivity");
    }
}
