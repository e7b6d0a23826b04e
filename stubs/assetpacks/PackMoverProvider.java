package assetpacks;

/** Stand-in for one of the asset pack library's generated providers (see core.GeneratedProvider). */
public final class PackMoverProvider extends core.GeneratedProvider {
    public PackMoverProvider(internal.Provider dependency1, internal.Provider dependency2, internal.Provider dependency3, internal.Provider dependency4, internal.Provider dependency5) {
        super("asset pack library object PackMoverProvider", dependency1, dependency2, dependency3, dependency4, dependency5);
    }
}
