/*
 * Runs a Runnable, or the overridable onRun when none is given, on one fixed thread pool shared by
 * all runners; initPool must come before execute, and each submission goes through this runner's
 * TaskWorker.
 */
package com.fennelin.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskRunner {
	private static ThreadPoolExecutor pool = null;
	public static void initPool(int maxSize){
		if(pool!=null){
			pool.shutdown();
			pool = null;
		}
		// A size of zero or less leaves the pool null, so every later execute call throws.
		if(maxSize>0){
			pool  = (ThreadPoolExecutor) Executors.newFixedThreadPool(maxSize);
		}
	}
	Runnable task = null;
	public TaskRunner(){}
	public TaskRunner(Runnable task){
		this.task = task;
	}
	boolean running = false;
	private  Runnable worker = new TaskWorker(this);
	public void execute(){
		if(pool==null){
			throw new NullPointerException("ThreadPool is not init");
		}
		synchronized (this) {
			running = true;
			pool.submit(worker);
		}
	}
	
	
	// Called on the worker thread when no task was given
	public void onRun(){ }
}
