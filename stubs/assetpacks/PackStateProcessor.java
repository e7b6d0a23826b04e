package assetpacks;

/** Stand-in for the asset pack library's pack state processor: it keeps what it is built from. */
public class PackStateProcessor {
    public final PackStateRegistry stateRegistry;
    public final PackStorage storage;
    public final ServiceAdapter serviceAdapter;
    public final common.SharedComponent sharedComponent;

    public PackStateProcessor(PackStateRegistry stateRegistry, PackStorage storage, ServiceAdapter serviceAdapter, common.SharedComponent sharedComponent) {
        this.stateRegistry = stateRegistry;
        this.storage = storage;
        this.serviceAdapter = serviceAdapter;
        this.sharedComponent = sharedComponent;
    }
}
