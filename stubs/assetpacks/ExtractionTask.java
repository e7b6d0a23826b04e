package assetpacks;

/** Stand-in for the asset pack library's extraction task: the session it belongs to. */
public abstract class ExtractionTask {
    public int sessionId;
}
