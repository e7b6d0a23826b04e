/*
 * Abstract task that callers start with execute, which queues an IndexedTaskRunnable tagged with
 * index 6 on a shared pool. Subclasses supply doInBackground, and may override onCancelled.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.db.IndexedTaskRunnable;

public abstract class CancellableResultTask <Params> {

    /** Shared thread pool: 2 core threads, at most 5, 5 second keep-alive */
    public final static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            2, 5, 5,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * No method here sets this flag; it is public so other code can set it.
     */
    public boolean cancelled = false;
    
    @SafeVarargs
    public final void execute(Params... params) {
        threadPool.execute(new IndexedTaskRunnable(6, this, params));
    }

    public abstract void doInBackground(Object... params);
    
    /**
     * Empty by default, so subclasses that need no cancel handling may leave it alone.
     */
    public void onCancelled() {
    }
}
