package com.fennelin.ps.lockscreen.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 * Execute in parallel
 */
public abstract class ParallelAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
    
    
    /**
     * Runs the task on the thread pool executor on API levels above 10,
     * otherwise through the default {@link #execute}.
     */
    @SuppressLint("NewApi")
    public final AsyncTask<Params, Progress, Result> executeParallel(
            Params... params) {
        // From API 11 on, plain execute() runs tasks one at a time on a single queue, so the pool
        // executor is named explicitly here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } 
        // On API 10 and below, execute() already runs tasks on a pool.
        return super.execute(params);
    }
    
}
