/*
 * Provider that returns the Context stored in a ContextHolder, reading it afresh on each get and
 * passing it through PasswordCipher.checkContext before returning it.
 */
package app.splitinstall;

import android.content.Context;

import core.Provider;

public final class ContextProvider implements Provider {
    public final ContextHolder holder;

    public ContextProvider(ContextHolder contextHolder) {
        this.holder = contextHolder;
    }

    @Override
    public final Object get() {
        Context context = this.holder.context;
        PasswordCipher.checkContext(context);
        return context;
    }

    /** The context, as the asset pack graph's providers ask it. */
    public final Context getContext() {
        return (Context) get();
    }
}
