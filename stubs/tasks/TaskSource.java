package tasks;

/** Stand-in for the asset pack library's task source, the same thing as CompletionSource. */
public class TaskSource extends CompletionSource {
}
