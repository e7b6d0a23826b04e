package assetpacks;

import android.content.Intent;

/** Stand-in for the asset pack library's service intent handler: the handler and its owner. */
public abstract class ServiceIntentHandler {
    public Object owner;
    public Handler handler;

    public interface Handler {
        void handleIntent(Object owner, Intent intent);
    }
}
