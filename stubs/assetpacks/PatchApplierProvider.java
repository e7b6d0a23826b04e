package assetpacks;

/** Stand-in for one of the asset pack library's generated providers (see core.GeneratedProvider). */
public final class PatchApplierProvider extends core.GeneratedProvider {
    public PatchApplierProvider(internal.Provider dependency1, internal.Provider dependency2, internal.Provider dependency3, internal.Provider dependency4, internal.Provider dependency5, internal.Provider dependency6, internal.Provider dependency7) {
        super("asset pack library object PatchApplierProvider", dependency1, dependency2, dependency3, dependency4, dependency5, dependency6, dependency7);
    }
}
