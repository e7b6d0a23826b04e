package assetpacks;

/**
 * Stand-in for the asset pack library's parameterless providers (its executors and its state
 * factory); what they build can't be had here, so they stay unset.
 */
public final class StaticProviders {
    public static internal.Provider executorsFactory;
    public static internal.Provider stateFactory;
}
