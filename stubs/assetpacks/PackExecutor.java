package assetpacks;

/** Stand-in for the asset pack library's pack executor; the fragments only cast to it. */
public interface PackExecutor {
}
