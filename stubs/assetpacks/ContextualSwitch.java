package assetpacks;

/** Stand-in for one of the asset pack library's generated providers (see core.GeneratedProvider). */
public final class ContextualSwitch extends core.GeneratedProvider {
    public ContextualSwitch(internal.Provider dependency1, int index) {
        super("asset pack library object " + index, dependency1);
    }
}
