/*
 * Base for background work that callers start with execute, which wraps the task and its
 * parameters in an IndexedTaskRunnable tagged with index 3 and queues it on a pool shared by all
 * instances. Subclasses supply doInBackground, and handler posts to the main thread.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.db.IndexedTaskRunnable;

public abstract class BackgroundTask<Params> {

	/**
	 * The LinkedBlockingQueue has no bound, so work beyond the 2 core threads waits in the queue
	 * instead of starting extra threads.
	 */
	public final static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
			2, 5, 5,
			TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	public final Handler handler = new Handler(Looper.getMainLooper());
	public boolean cancelled = false;
	@SafeVarargs
	public final void execute(Params... params) {

		if( threadPool == null ){
			Log.v("eXport-AsyncTask1", "AsyncTask starting THREAD_POOL_EXECUTOR is NULL!!! ");
		}
		if( handler == null ){
			Log.v("eXport-AsyncTask1", "AsyncTask starting mHandler is NULL!!! ");
		}
		threadPool.execute(new IndexedTaskRunnable(3,this, params));
	}

	public abstract Void doInBackground(Params... params);
}
