package assetpacks;

/** Stand-in for the asset pack library's local testing asset pack service: it keeps what it is built from. */
public class LocalTestingAssetPackService {
    public final java.io.File directory;
    public final ExtractionCoordinator coordinator;
    public final android.content.Context context;
    public final PackPreferences preferences;
    public final internal.ProviderHolder config;

    public LocalTestingAssetPackService(java.io.File directory, ExtractionCoordinator coordinator, android.content.Context context, PackPreferences preferences, internal.ProviderHolder config) {
        this.directory = directory;
        this.coordinator = coordinator;
        this.context = context;
        this.preferences = preferences;
        this.config = config;
    }

    /** The library's shared state of its local testing mode, which can't be had here. */
    public static Object staticState;
}
