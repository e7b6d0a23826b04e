package assetpacks;

import com.google.android.play.core.assetpacks.AssetPackState;

/** Stand-in for the asset pack library's extraction coordinator: the members the fragments use. */
public abstract class ExtractionCoordinator {
    public FileExtractor fileExtractor;
    public ExtractionRunner runner;

    public abstract void publishState(AssetPackState state);
}
