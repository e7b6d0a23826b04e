package wiring;

import core.Provider;

/** Stand-in for one of the split install library's generated providers (see core.GeneratedProvider). */
public final class ProviderCombiner extends core.GeneratedProvider {
    public ProviderCombiner(Provider first, Provider second, Provider third, Provider fourth, int index) {
        super("split install library object " + index, first, second, third, fourth);
    }
}
