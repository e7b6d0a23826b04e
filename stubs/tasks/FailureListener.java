package tasks;

import com.google.android.gms.tasks.OnFailureListener;

/** Stand-in for the Play Core task's failure listener: the Play services one. */
public interface FailureListener extends OnFailureListener {
}
