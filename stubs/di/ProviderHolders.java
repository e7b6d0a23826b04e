package di;

/** Stand-in for the asset pack library's provider helpers (see core.ProviderHolders). */
public final class ProviderHolders {
    public static core.ProviderHolder lazy(Provider provider) {
        return new core.ProviderHolders.Once(provider);
    }
}
