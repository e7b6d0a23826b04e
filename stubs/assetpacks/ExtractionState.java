package assetpacks;

/** Stand-in for the asset pack library's extraction state: it keeps what it is built from. */
public class ExtractionState {
    public final AssetPackSource source;
    public final core.ProviderHolder sourceHolder;
    public final FileExtractor fileExtractor;
    public final core.ProviderHolder fileSourceHolder;
    public final CacheStore cacheStore;
    public final queue.TaskQueue taskQueue;
    public final ResultStore resultStore;

    public ExtractionState(AssetPackSource source, core.ProviderHolder sourceHolder, FileExtractor fileExtractor, core.ProviderHolder fileSourceHolder, CacheStore cacheStore, queue.TaskQueue taskQueue, ResultStore resultStore) {
        this.source = source;
        this.sourceHolder = sourceHolder;
        this.fileExtractor = fileExtractor;
        this.fileSourceHolder = fileSourceHolder;
        this.cacheStore = cacheStore;
        this.taskQueue = taskQueue;
        this.resultStore = resultStore;
    }
}
