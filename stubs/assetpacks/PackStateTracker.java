package assetpacks;

/** Stand-in for the asset pack library's pack state tracker: it keeps what it is built from. */
public class PackStateTracker {
    public final PackConfig config;
    public final core.ProviderHolder dependency;

    public PackStateTracker(PackConfig config, core.ProviderHolder dependency) {
        this.config = config;
        this.dependency = dependency;
    }
}
