package assetpacks;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import common.ProviderHolder;
import core.Logger;

/**
 * Stand-in for the asset pack library's state manager: its sessions by id, the download service it
 * tells, and the callback of an updated pack.
 */
public abstract class AssetPackStateManager {
    public static final Logger logger = new Logger("AssetPackStateManager");
    public final Map sessions = new HashMap();
    public ProviderHolder downloadServiceProvider;
    public PackCallback packCallback;

    public final SessionEntry getSession(int sessionId) {
        return (SessionEntry) sessions.get(Integer.valueOf(sessionId));
    }

    public abstract void execute(Runnable task);

    /** The pack a session update names: the first of its pack names. */
    public static String getPackName(Bundle bundle) {
        return bundle.getStringArrayList("pack_names").get(0);
    }

    public interface PackCallback {
        void onPackUpdated(String packName);
    }
}
