/*
 * Top-level provider that, when built from a ContextHolder, wires a graph of providers wrapped by
 * ProviderHolders.memoize, rooted at a StateHolder, and answers get from that root. Providers are
 * created in dependency order, and several of them, such as contextProvider and memoize6, feed
 * more than one consumer.
 */
package app.splitinstall;

import app.db.StateHolder;

import assetpacks.IndexedProvider;
import assetpacks.ProviderFactory;
import assetpacks.TestingModeProvider;

import core.Provider;
import core.ProviderHolders;

import util.SwitchingProvider;

import wiring.ProviderCombiner;

public final class SplitInstallComponent implements Provider {
    public internal.Provider delegate;

    /**
     * Leaves delegate null, so get throws IllegalStateException until delegate is assigned.
     */
    public SplitInstallComponent() {
    }

    public SplitInstallComponent(ContextHolder contextHolder) {
        ContextProvider contextProvider = new ContextProvider(contextHolder);
        Provider memoize = ProviderHolders.memoize(new IndexedProvider(contextProvider, 4));
        Provider memoize2 = ProviderHolders.memoize(new SwitchingProvider(8, contextHolder));
        Provider memoize3 = ProviderHolders.memoize(new IndexedProvider(contextProvider, 5));
        Provider memoize4 = ProviderHolders.memoize(new ProviderFactory(contextProvider, 4));
        Provider memoize5 = ProviderHolders.memoize(new ProviderCombiner(memoize, memoize2, memoize3, memoize4, 1));
        Provider memoize6 = ProviderHolders.memoize(new ProviderFactory(contextProvider, 3));
        // Unlike its neighbours, this IndexedProvider is not wrapped by ProviderHolders.memoize,
        // and it is passed only to memoize7's combiner.
        IndexedProvider indexedProvider = new IndexedProvider(memoize6, 3);
        Provider memoize7 = ProviderHolders.memoize(new ProviderCombiner(contextProvider, memoize6, memoize3, indexedProvider, 0));
        Provider memoize8 = ProviderHolders.memoize(new TestingModeProvider(memoize5, memoize7, memoize6, 1));
        this.delegate = ProviderHolders.memoize(new StateHolder(7, contextHolder, memoize8));
    }

    @Override
    public Object get() {
        internal.Provider provider = this.delegate;
        if (provider != null) {
            return provider.get();
        }
        throw new IllegalStateException();
    }
}
