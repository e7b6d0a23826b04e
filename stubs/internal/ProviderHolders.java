package internal;

/** Stand-in for the asset pack library's provider helpers (see core.ProviderHolders). */
public final class ProviderHolders {
    public static Provider cached(di.Provider provider) {
        return new core.ProviderHolders.Once(provider);
    }

    public static ProviderHolder lazy(di.Provider provider) {
        return new core.ProviderHolders.Once(provider);
    }
}
