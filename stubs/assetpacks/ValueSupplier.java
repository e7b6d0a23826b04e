package assetpacks;

/** Stand-in for the asset pack library's value supplier: supplies one object. */
public interface ValueSupplier {
    Object get();
}
