package assetpacks;

/** Stand-in for the asset pack library's patch task. */
public abstract class PatchTask extends ExtractionTask {
}
