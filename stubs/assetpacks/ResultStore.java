package assetpacks;

/** Stand-in for the asset pack library's result store; the fragments only cast to it. */
public interface ResultStore {
}
