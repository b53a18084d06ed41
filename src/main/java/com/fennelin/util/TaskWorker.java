/*
 * Runs on a pool thread for one TaskRunner: it prepares a Looper if the thread lacks one, runs the
 * task or onRun, prints any throwable, then clears running and notifies threads waiting on the
 * owner.
 */
package com.fennelin.util;

import android.os.Looper;

class TaskWorker implements Runnable{
	final TaskRunner owner;
	TaskWorker(TaskRunner owner){
		this.owner = owner;

	}
	@Override
	public void run() {
		try{
			if ( Looper.myLooper() == null ) {
                Looper.prepare();
            }
			owner.running = true;
			if(owner.task==null){
				owner.onRun();
			}else{
				owner.task.run();
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			owner.running = false;
			synchronized (owner) {
				owner.notifyAll();
			}
		}
	
	}

}
