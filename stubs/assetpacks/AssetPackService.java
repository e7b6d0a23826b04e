package assetpacks;

/** Stand-in for the asset pack library's asset pack service; the fragments only cast to it. */
public interface AssetPackService {
}
