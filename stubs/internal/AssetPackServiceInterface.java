package internal;

import android.os.Bundle;
import android.os.RemoteException;

import assetpacks.KeepAliveCallback;

/** Stand-in for the Play Store's asset pack service interface: the call the fragments make. */
public interface AssetPackServiceInterface {
    void keepAlive(String packageName, Bundle options, KeepAliveCallback callback) throws RemoteException;
}
