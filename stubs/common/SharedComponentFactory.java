package common;

/**
 * Stand-in for the Play Core libraries' provider of their shared component, which can't be had
 * here, so asking it throws.
 */
public enum SharedComponentFactory implements Provider {
    INSTANCE;

    @Override
    public Object get() {
        throw new UnsupportedOperationException("Play Core shared component");
    }
}
