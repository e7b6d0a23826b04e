package core;

/** Stand-in for the split install library's logger, the same as core.Logger. */
public final class ExtractLogger extends Logger {
    public ExtractLogger(String tag) {
        super(tag);
    }
}
