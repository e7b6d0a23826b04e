package queue;

import assetpacks.ExtractionTask;

/** Stand-in for the asset pack library's extraction queue: the next task, or null when empty. */
public interface TaskQueue {
    ExtractionTask next();
}
