package util;

import app.splitinstall.ContextHolder;

/** Stand-in for one of the split install library's generated providers (see core.GeneratedProvider). */
public final class SwitchingProvider extends core.GeneratedProvider {
    public SwitchingProvider(int index, ContextHolder contextHolder) {
        super("split install library object " + index, contextHolder);
    }
}
