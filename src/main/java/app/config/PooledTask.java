/*
 * Abstract task without a cancel flag. Callers start it with execute, which queues an
 * IndexedTaskRunnable tagged with index 7 on a pool shared by all instances; subclasses supply
 * doInBackground.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.db.IndexedTaskRunnable;

public abstract class PooledTask<Params> {
	
    /** Shared thread pool: 2 core threads, at most 5, 5 second keep-alive */
    public static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            2, 5, 5,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public final Handler handler = new Handler(Looper.getMainLooper());

	@SafeVarargs
	public final void execute(Params... params) {
		// Index 7 is what tells this task type apart from the other task bases.
		threadPool.execute(new IndexedTaskRunnable(7, this, params));
	}

	public abstract void doInBackground(Object... params);
}
