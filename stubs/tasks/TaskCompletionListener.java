package tasks;

import com.google.android.gms.tasks.OnCompleteListener;

/** Stand-in for the Play Core task's completion listener: the Play services one. */
public interface TaskCompletionListener extends OnCompleteListener<Object> {
}
