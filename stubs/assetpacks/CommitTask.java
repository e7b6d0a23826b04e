package assetpacks;

/** Stand-in for the asset pack library's commit task. */
public abstract class CommitTask extends ExtractionTask {
}
