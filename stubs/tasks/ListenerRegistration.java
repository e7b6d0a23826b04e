package tasks;

/** Stand-in for the Play Core task's registration of a listener: the listener and its lock. */
public class ListenerRegistration {
    public final Object lock = new Object();
    public Object listener;
}
