package assetpacks;

/** Stand-in for the asset pack library's asset pack source; the fragments only cast to it. */
public interface AssetPackSource {
}
