package assetpacks;

/** Stand-in for one of the asset pack library's generated providers (see core.GeneratedProvider). */
public final class TripleDependencySwitch extends core.GeneratedProvider {
    public TripleDependencySwitch(internal.Provider dependency1, internal.Provider dependency2, internal.Provider dependency3, int index) {
        super("asset pack library object " + index, dependency1, dependency2, dependency3);
    }
}
