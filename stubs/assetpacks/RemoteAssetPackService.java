package assetpacks;

import android.os.Bundle;

import core.ExtractLogger;
import core.ServiceConnector;

/** Stand-in for the asset pack library's client of the Play Store's asset pack service. */
public abstract class RemoteAssetPackService {
    public static final ExtractLogger logger = new ExtractLogger("AssetPackServiceImpl");
    public ServiceConnector serviceConnection;
    public String packageName;

    /** The options every call sends; the library's own can't be had here, so none. */
    public static Bundle defaultOptions() {
        return new Bundle();
    }
}
