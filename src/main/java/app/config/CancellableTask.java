/*
 * Abstract task that callers start with execute, which queues an IndexedTaskRunnable tagged with
 * index 5 on a pool shared by all instances. cancel only sets the cancelled flag, and subclasses
 * provide onPostExecute.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.db.IndexedTaskRunnable;

public abstract class CancellableTask<Params> {

	/** Shared thread pool: 2 core threads, at most 5, 5 second keep-alive */
	public final static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
			2, 5, 5,
			TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	
	public final Handler handler = new Handler(Looper.getMainLooper());
	public boolean cancelled = false;
	/**
	 * Work already running keeps going unless it reads cancelled itself.
	 */
	public final void cancel() {
		cancelled = true;
	}
	@SafeVarargs
	public final void execute(Params... params) {
		
		if( threadPool == null ){
			Log.v("eXport-AsyncTask6", "AsyncTask starting THREAD_POOL_EXECUTOR is NULL!!! ");
		}
		if( handler == null ){
			Log.v("eXport-AsyncTask6", "AsyncTask starting mHandler is NULL!!! ");
		}
		// Index 5 is what sets this task type apart from the other task bases.
		threadPool.execute(new IndexedTaskRunnable(5,this, params));
	}

	public abstract void onPostExecute(Object... params);
}
