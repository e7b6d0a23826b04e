package assetpacks;

/** Stand-in for the asset pack library's pack status store; the fragments only cast to it. */
public interface PackStatusStore {
}
