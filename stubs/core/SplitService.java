package core;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

/** Stand-in for the Play Store's split install service interface: the two calls the app makes. */
public interface SplitService {
    void startInstall(String packageName, List<Bundle> modules, Bundle extras, CallbackBase callback) throws RemoteException;

    void cancelInstall(String packageName, int sessionId, Bundle extras, CallbackBase callback) throws RemoteException;
}
