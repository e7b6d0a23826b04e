package core;

import tasks.CompletionSource;

/**
 * Stand-in for the split install library's internal base of a call to the Play Store's service: a
 * Runnable that keeps the task source of the call it belongs to.
 */
public abstract class ManagerTask implements Runnable {
    public final CompletionSource source;

    public ManagerTask(CompletionSource source) {
        this.source = source;
    }
}
