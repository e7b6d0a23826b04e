/*
 * Runs one queued task chosen by a numeric kind, so a single Runnable class serves every task
 * base. The kind given at construction decides the cast, and a kind that doesn't match the task's
 * class throws ClassCastException on the pool thread. Only kinds 5, 6, 8 and 9 post back to the
 * task's handler. Each of them reads the cancelled flag once, after any background step, so a
 * cancel that comes after the post still lets the posted step run. A kind outside 3 to 9 does
 * nothing.
 */
package app.db;

import app.config.BackgroundTask;
import app.config.CancellableBackgroundTask;
import app.config.CancellableQueuedTask;
import app.config.CancellableResultTask;
import app.config.CancellableTask;
import app.config.FlaggedBackgroundTask;
import app.config.PooledTask;

/**
 * The runnable that the app's task bases hand to their thread pools. kind tells which base the
 * task extends: its doInBackground runs on the pool thread, and its result step (onPostExecute,
 * or onCancelled once the task was cancelled) is posted to the task's main-looper handler.
 */
public final class IndexedTaskRunnable implements Runnable {
    public final int kind;
    public final Object task;
    public final Object[] params;

    public IndexedTaskRunnable(int kind, Object task, Object[] params) {
        this.kind = kind;
        this.task = task;
        this.params = params;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((BackgroundTask) task).doInBackground(params);
                break;
            case 4:
                ((FlaggedBackgroundTask) task).doInBackground(params);
                break;
            case 5:
                final CancellableTask cancellableTask = (CancellableTask) task;
                if (!cancellableTask.cancelled) {
                    // The lambda captures params, so onPostExecute receives the same array the
                    // runnable was built with.
                    cancellableTask.handler.post(() -> cancellableTask.onPostExecute(params));
                }
                break;
            case 6:
                final CancellableResultTask resultTask = (CancellableResultTask) task;
                resultTask.doInBackground(params);
                if (resultTask.cancelled) {
                    resultTask.handler.post(resultTask::onCancelled);
                }
                break;
            case 7:
                ((PooledTask) task).doInBackground(params);
                break;
            case 8:
                final CancellableBackgroundTask backgroundTask = (CancellableBackgroundTask) task;
                if (!backgroundTask.cancelled) {
                    backgroundTask.handler.post(() -> backgroundTask.onPostExecute(params));
                }
                break;
            case 9:
                final CancellableQueuedTask queuedTask = (CancellableQueuedTask) task;
                if (!queuedTask.cancelled) {
                    queuedTask.handler.post(() -> queuedTask.onPostExecute(params));
                }
                break;
        }
    }
}
