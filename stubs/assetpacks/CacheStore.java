package assetpacks;

/** Stand-in for the asset pack library's cache store; the fragments only cast to it. */
public interface CacheStore {
}
