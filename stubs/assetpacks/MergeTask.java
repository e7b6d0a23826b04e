package assetpacks;

/** Stand-in for the asset pack library's merge task. */
public abstract class MergeTask extends ExtractionTask {
}
