package assetpacks;

import android.os.Bundle;

import tasks.TaskSource;

/**
 * Stand-in for the asset pack library's base of the Play Store service's callbacks: it keeps the
 * task the call completes, and each callback does nothing until a subclass handles it.
 */
public class ServiceCallback {
    public final RemoteAssetPackService manager;
    public final TaskSource taskSource;

    public ServiceCallback(RemoteAssetPackService manager, TaskSource taskSource) {
        this.manager = manager;
        this.taskSource = taskSource;
    }

    public void onGetChunkFileDescriptor(Bundle bundle, Bundle bundle2) {
    }
}
