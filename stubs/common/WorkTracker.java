package common;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the library tracker whose pending requests StateHolder removes under its lock. */
public final class WorkTracker {
    public final Object lock = new Object();
    public final Set pendingRequests = new HashSet();
}
