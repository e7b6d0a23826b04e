package app.config;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base that holds a shared static pool, a main-thread handler and a cancelled flag. It defines no
 * execute method of its own.
 */
public abstract class FlaggedBackgroundTask<Params> {

	/**
	 * Shared thread pool of at most 5 threads. Its queue has no bound, so the pool grows only to
	 * its core size, which is therefore the same 5.
	 */
	public final static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
			5, 5, 5,
			TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	public final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Work in doInBackground has to check this flag itself to stop early.
	 */
	public boolean cancelled = false;
	public abstract void doInBackground(Object... params);
}
