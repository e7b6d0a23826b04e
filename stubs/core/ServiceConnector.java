package core;

import android.content.Context;
import android.content.Intent;

import assetpacks.ServiceConverter;
import tasks.CompletionSource;

/**
 * Stand-in for the split install library's connection to the Play Store's service, which can't be
 * had here: nothing is bound, so service stays null.
 */
public final class ServiceConnector {
    public Object service;

    public ServiceConnector(Context context, ExtractLogger logger, String name, Intent bindIntent, ServiceConverter converter) {
    }

    /** Called when a call's answer came back; with nothing bound there is nothing to release. */
    public void bindAndRun(CompletionSource source) {
    }
}
