package core;

/**
 * Base of the stand-ins for the Play Core libraries' generated providers: the library object each
 * builds can't be had here, so asking one throws. It keeps the providers it was built from.
 */
public abstract class GeneratedProvider implements common.Provider {
    public final String object;
    public final Object[] dependencies;

    protected GeneratedProvider(String object, Object... dependencies) {
        this.object = object;
        this.dependencies = dependencies;
    }

    @Override
    public Object get() {
        throw new UnsupportedOperationException(object);
    }
}
