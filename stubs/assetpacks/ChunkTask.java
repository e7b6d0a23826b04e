package assetpacks;

/** Stand-in for the asset pack library's chunk task. */
public abstract class ChunkTask extends ExtractionTask {
}
