package app.splitinstall;

/** Stand-in for the split install library's listener registry: hands a session state on. */
public interface SessionStateListener {
    void onStateUpdate(SessionState state);
}
