package assetpacks;

/** Stand-in for the asset pack library's pack service; the fragments only cast to it. */
public interface PackService {
}
