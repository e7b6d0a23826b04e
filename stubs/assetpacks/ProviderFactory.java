package assetpacks;

/** Stand-in for one of the split install library's generated providers (see core.GeneratedProvider). */
public final class ProviderFactory extends core.GeneratedProvider {
    public ProviderFactory(core.Provider dependency, int index) {
        super("split install library object " + index, dependency);
    }
}
