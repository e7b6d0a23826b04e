package assetpacks;

/**
 * Stand-in for the Play Core libraries' converter from a bound service's binder to its interface;
 * nothing is bound here, so it has nothing to convert.
 */
public enum ServiceConverter {
    INSTANCE
}
