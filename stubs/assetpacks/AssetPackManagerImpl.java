package assetpacks;

/** Stand-in for the asset pack library's asset pack manager: it keeps what it is built from. */
public class AssetPackManagerImpl {
    public final android.content.Context context;
    public final PackStorage storage;
    public final UpdateManager updateManager;
    public final ContextHelper contextHelper;

    public AssetPackManagerImpl(android.content.Context context, PackStorage storage, UpdateManager updateManager, ContextHelper contextHelper) {
        this.context = context;
        this.storage = storage;
        this.updateManager = updateManager;
        this.contextHelper = contextHelper;
    }
}
