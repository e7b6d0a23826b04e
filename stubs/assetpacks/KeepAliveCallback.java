package assetpacks;

import tasks.TaskSource;

/** Stand-in for the asset pack library's callback of the keep-alive call. */
public final class KeepAliveCallback extends ServiceCallback {
    public KeepAliveCallback(RemoteAssetPackService manager, TaskSource taskSource) {
        super(manager, taskSource);
    }
}
