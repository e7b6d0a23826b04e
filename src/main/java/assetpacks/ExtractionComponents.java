/*
 * Provider that builds a new ExtractionState on each get call from seven providers. Five of them
 * are called right away and their values are cast to the types the state needs. sourceProvider and
 * fileSourceProvider are not called here; they are wrapped with ProviderHolders.of and passed on
 * as holders.
 */
package assetpacks;

import core.Provider;
import core.ProviderHolder;
import core.ProviderHolders;
import queue.TaskQueue;
import app.splitinstall.SplitInstallComponent;

public final class ExtractionComponents implements Provider {
    public final Provider source;
    public final Provider sourceProvider;
    public final Provider fileSource;
    public final Provider fileSourceProvider;
    public final Provider cacheSource;
    public final Provider taskSource;
    public final Provider resultSource;

    public ExtractionComponents(Provider source, SplitInstallComponent sourceProvider, Provider fileSource, Provider fileSourceProvider, Provider cacheSource, Provider taskSource, Provider resultSource) {
        this.source = source;
        this.sourceProvider = sourceProvider;
        this.fileSource = fileSource;
        this.fileSourceProvider = fileSourceProvider;
        this.cacheSource = cacheSource;
        this.taskSource = taskSource;
        this.resultSource = resultSource;
    }

    @Override
    public final Object get() {
        Object sourceValue = source.get();
        ProviderHolder sourceHolder = ProviderHolders.of(sourceProvider);
        Object fileSourceValue = fileSource.get();
        ProviderHolder fileSourceHolder = ProviderHolders.of(fileSourceProvider);
        Object cacheSourceValue = cacheSource.get();
        TaskQueue taskQueue = (TaskQueue) taskSource.get();
        Object resultSourceValue = resultSource.get();
        // The casts run only after all five values have been fetched, so a provider returning the
        // wrong type throws ClassCastException here, after the earlier get calls have already run.
        return new ExtractionState((AssetPackSource) sourceValue, sourceHolder, (FileExtractor) fileSourceValue, fileSourceHolder, (CacheStore) cacheSourceValue, taskQueue, (ResultStore) resultSourceValue);
    }
}
