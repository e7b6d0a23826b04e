package assetpacks;

/** Stand-in for the asset pack library's background executors; the fragments only cast to it. */
public interface BackgroundExecutors {
}
