package di;

/**
 * Stand-in for the Play Core libraries' internal provider type: supplies one object. The
 * fragments name it di.Provider, internal.Provider, core.Provider and common.Provider; here each
 * of those extends the one before, so one provider passes under every name the graph gives it.
 */
public interface Provider {
    Object get();
}
