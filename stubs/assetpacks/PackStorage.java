package assetpacks;

/** Stand-in for the asset pack library's pack storage; the fragments only cast to it. */
public interface PackStorage {
}
