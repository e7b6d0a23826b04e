package assetpacks;

/** Stand-in for the asset pack library's pack task: the pack it is about. */
public abstract class PackTask extends ExtractionTask {
    public String packName;
    public long packVersion;
    public long packSize;
}
