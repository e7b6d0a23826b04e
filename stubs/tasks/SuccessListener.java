package tasks;

import com.google.android.gms.tasks.OnSuccessListener;

/** Stand-in for the Play Core task's success listener: the Play services one. */
public interface SuccessListener extends OnSuccessListener<Object> {
}
