package assetpacks;

/** Stand-in for the asset pack library's service adapter; the fragments only cast to it. */
public interface ServiceAdapter {
}
