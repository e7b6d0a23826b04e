package tasks;

import com.google.android.gms.tasks.TaskCompletionSource;

/** Stand-in for the Play Core task source under the fragments' name: the Play services one. */
public class CompletionSource extends TaskCompletionSource<Object> {
}
