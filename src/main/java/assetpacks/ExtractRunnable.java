/*
 * Runnable that packs one deferred action into kind, target and payload so it can be handed off as
 * a plain task. Kind 0 asks the file extractor to prepare the bundle and then drains the runner's
 * task queue. Kind 1 publishes an asset pack state, kind 2 forwards an intent to a handler, and
 * kind 3 passes a pack's name, version and size to a callback. Kinds 4 and above notify a
 * completion, success or failure listener, and expect the second constructor, which puts the
 * listener registration in payload and the task result in target.
 */
package assetpacks;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.play.core.assetpacks.AssetPackState;

import core.Logger;
import core.ProviderHolder;
import dispatch.Dispatcher;
import tasks.FailureListener;
import tasks.ListenerRegistration;
import tasks.SuccessListener;
import tasks.TaskCompletionListener;
import tasks.TaskResult;

import java.util.concurrent.atomic.AtomicBoolean;

// Runnable whose work is selected by "kind"; target and payload are the operands of that work.
public final class ExtractRunnable implements Runnable {
    public final int kind;          // selects the work done in run()
    public final Object target;     // first operand
    public final Object payload;    // second operand

    public ExtractRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Runs the extraction loop once the bundle has been accepted.
                ExtractionCoordinator extractor = (ExtractionCoordinator) this.target;
                Bundle bundle = (Bundle) this.payload;
                FileExtractor fileExtractor = extractor.fileExtractor;
                // execute returns a Boolean, and the loop only starts when it is true; a null
                // return would throw NullPointerException at booleanValue.
                Boolean prepared = (Boolean) fileExtractor.execute(new Dispatcher(3, fileExtractor, bundle));
                if (prepared.booleanValue()) {
                    ExtractionRunner runner = extractor.runner;
                    ProviderHolder sessionCallback = runner.sessionCallback;
                    Object[] emptyArgs = new Object[0];
                    Logger log = ExtractionRunner.LOG;
                    log.info("Run extractor loop", emptyArgs);
                    AtomicBoolean looping = runner.looping;
                    // compareAndSet lets just one caller enter; a second run on the same runner
                    // while the flag is set logs a warning and returns instead of starting a
                    // parallel loop.
                    if (looping.compareAndSet(false, true)) {
                        while (true) {
                            ExtractionTask task;
                            try {
                                task = runner.taskQueue.next();
                            } catch (ExtractException ex) {
                                log.error("Error while getting next extraction task: %s", ex.getMessage());
                                int errorCode = ex.errorCode;
                                // A negative code, such as the -1 set by the constructors without
                                // one, means there is no session to fail, so only the log entry is
                                // made; in both cases task becomes null and the loop ends.
                                if (errorCode >= 0) {
                                    ((SessionCallback) sessionCallback.get()).notifyFailure(errorCode);
                                    runner.handleFailure(errorCode, ex);
                                }
                                task = null;
                            }
                            if (task == null) {
                                // Clearing the flag before returning lets a later run start a new
                                // loop.
                                looping.set(false);
                                return;
                            }
                            try {
                                // Dispatch is by runtime type, checked in this order; a task of
                                // any other type is logged and skipped, and the loop moves on to
                                // the next one.
                                if (task instanceof ChunkTask) {
                                    runner.chunkHandler.handle((ChunkTask) task);
                                } else if (task instanceof VerifyTask) {
                                    runner.verifyHandler.handle((VerifyTask) task);
                                } else if (task instanceof PatchTask) {
                                    runner.patchHandler.handle((PatchTask) task);
                                } else if (task instanceof MergeTask) {
                                    runner.mergeHandler.handle((MergeTask) task);
                                } else if (task instanceof CommitTask) {
                                    runner.commitHandler.handle((CommitTask) task);
                                } else if (task instanceof PackTask) {
                                    runner.packHandler.handle((PackTask) task);
                                } else {
                                    log.error("Unknown task type: %s", task.getClass().getName());
                                }
                            } catch (Exception e) {
                                // A failing handler fails only that task's session: for sessionId
                                // 7, both the callback and the runner get 7, and the loop keeps
                                // going with the next task.
                                log.error("Error during extraction task: %s", e.getMessage());
                                ((SessionCallback) sessionCallback.get()).notifyFailure(task.sessionId);
                                runner.handleFailure(task.sessionId, e);
                            }
                        }
                    } else {
                        log.warn("runLoop already looping; return");
                    }
                }
                return;
            }
            case 1: {
                ((ExtractionCoordinator) this.target).publishState((AssetPackState) this.payload);
                return;
            }
            case 2: {
                ServiceIntentHandler intentHandler = (ServiceIntentHandler) this.target;
                Intent intent = (Intent) this.payload;
                intentHandler.handler.handleIntent(intentHandler.owner, intent);
                return;
            }
            case 3: {
                PackTaskHandler packTaskHandler = (PackTaskHandler) this.target;
                PackTask task = (PackTask) this.payload;
                String packName = task.packName;
                long packSize = task.packSize;
                packTaskHandler.callback.process(packName, task.packVersion, packSize);
                return;
            }
            case 4: {
                // The listener is read and called while holding the registration's lock, which
                // serializes the call with other code that synchronizes on that lock; a null
                // listener is skipped.
                synchronized (((ListenerRegistration) this.payload).lock) {
                    Object listener = ((ListenerRegistration) this.payload).listener;
                    if (listener != null) {
                        ((Dispatcher) listener).complete();
                    }
                }
                return;
            }
            case 5: {
                synchronized (((ListenerRegistration) this.payload).lock) {
                    Object listener = ((ListenerRegistration) this.payload).listener;
                    if (listener != null) {
                        ((SuccessListener) listener).onSuccess(((TaskResult) this.target).getResult());
                    }
                }
                return;
            }
            // Every kind other than 0 to 5 lands here, so 6 or any larger value delivers the
            // result's exception to a failure listener.
            default: {
                synchronized (((ListenerRegistration) this.payload).lock) {
                    Object listener = ((ListenerRegistration) this.payload).listener;
                    if (listener != null) {
                        ((FailureListener) listener).onFailure(((TaskResult) this.target).getException());
                    }
                }
                return;
            }
        }
    }

    /**
     * Builds the listener callbacks of kinds 4 and above: payload is the registration whose lock
     * and listener those cases read, and target is the result whose value or exception they pass
     * on.
     */
    public ExtractRunnable(TaskCompletionListener completionListener, TaskResult result, int kind) {
        this.kind = kind;
        this.payload = completionListener;
        this.target = result;
    }
}
