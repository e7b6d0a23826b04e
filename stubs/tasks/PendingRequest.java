package tasks;

/** Stand-in for a pending request of the library tracker (see common.WorkTracker). */
public interface PendingRequest {
}
