package assetpacks;

import java.util.concurrent.atomic.AtomicBoolean;

import core.Logger;
import core.ProviderHolder;
import queue.TaskQueue;

/**
 * Stand-in for the asset pack library's extractor loop state: its queue, one handler per task
 * kind, and what a failed task reports to.
 */
public abstract class ExtractionRunner {
    public static final Logger LOG = new Logger("ExtractorLooper");
    public ProviderHolder sessionCallback;
    public final AtomicBoolean looping = new AtomicBoolean(false);
    public TaskQueue taskQueue;
    public Handler<ChunkTask> chunkHandler;
    public Handler<VerifyTask> verifyHandler;
    public Handler<PatchTask> patchHandler;
    public Handler<MergeTask> mergeHandler;
    public Handler<CommitTask> commitHandler;
    public Handler<PackTask> packHandler;

    public abstract void handleFailure(int sessionId, Exception e);

    public interface Handler<T extends ExtractionTask> {
        void handle(T task);
    }
}
