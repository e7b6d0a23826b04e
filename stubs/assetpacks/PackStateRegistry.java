package assetpacks;

/** Stand-in for the asset pack library's pack state registry: it keeps what it is built from. */
public class PackStateRegistry {
    public final PackStorage storage;
    public final internal.ProviderHolder serviceHolder;
    public final BackgroundExecutors executors;
    public final internal.ProviderHolder stateFactoryHolder;

    public PackStateRegistry(PackStorage storage, internal.ProviderHolder serviceHolder, BackgroundExecutors executors, internal.ProviderHolder stateFactoryHolder) {
        this.storage = storage;
        this.serviceHolder = serviceHolder;
        this.executors = executors;
        this.stateFactoryHolder = stateFactoryHolder;
    }
}
