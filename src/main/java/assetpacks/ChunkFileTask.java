/*
 * Completes the pending task with the chunk file descriptor from the service's reply, after the
 * inherited callback has handled that reply.
 */
package assetpacks;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import tasks.TaskSource;

/**
 * Completes the task with the file descriptor sent back by the service.
 */
public final class ChunkFileTask extends ServiceCallback {
  public ChunkFileTask(RemoteAssetPackService manager, TaskSource task) {
    super(manager, task);
  }

  @Override
  public final void onGetChunkFileDescriptor(Bundle bundle, Bundle bundle2) {
    super.onGetChunkFileDescriptor(bundle, bundle2);
    // The descriptor is read from the first bundle only; if the key is missing, getParcelable
    // yields null and the task completes with null.
    ParcelFileDescriptor parcelFileDescriptor =
        (ParcelFileDescriptor) bundle.getParcelable("chunk_file_descriptor");
    taskSource.setResult(parcelFileDescriptor);
  }
}
