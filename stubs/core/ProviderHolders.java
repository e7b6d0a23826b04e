package core;

/**
 * Stand-in for the Play Core libraries' internal provider helpers: each wraps a provider so that
 * it is asked once and its object kept. Once passes under every provider and holder name the
 * fragments use (see di.Provider).
 */
public final class ProviderHolders {
    public static Provider memoize(di.Provider provider) {
        return new Once(provider);
    }

    public static ProviderHolder of(di.Provider provider) {
        return new Once(provider);
    }

    public static final class Once implements common.Provider, internal.ProviderHolder, common.ProviderHolder {
        private di.Provider provider;
        private Object value;

        public Once(di.Provider provider) {
            this.provider = provider;
        }

        @Override
        public synchronized Object get() {
            if (provider != null) {
                value = provider.get();
                provider = null;
            }
            return value;
        }
    }
}
