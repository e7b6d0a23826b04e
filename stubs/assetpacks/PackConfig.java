package assetpacks;

/** Stand-in for the asset pack library's pack configuration: it keeps what it is built from. */
public class PackConfig {
    public final android.content.Context context;
    public final PackSettings settings;

    public PackConfig(android.content.Context context, PackSettings settings) {
        this.context = context;
        this.settings = settings;
    }
}
