package tasks;

import com.google.android.gms.tasks.Task;

/** Stand-in for the Play Core task whose result or failure a listener gets: the Play services one. */
public abstract class TaskResult extends Task<Object> {
}
