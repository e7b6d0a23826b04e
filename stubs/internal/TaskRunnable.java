package internal;

import tasks.TaskSource;

/**
 * Stand-in for the asset pack library's base of a call to the Play Store's service: it keeps the
 * task of the call, and a subclass makes the call.
 */
public abstract class TaskRunnable {
    public final TaskSource task;

    public TaskRunnable(TaskSource task) {
        this.task = task;
    }

    public abstract void execute();
}
