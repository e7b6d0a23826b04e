package dispatch;

/**
 * Stand-in for one of the asset pack library's merged step lambdas: the step it runs (chosen by
 * kind) can't be had here, so running it throws.
 */
public final class Dispatcher {
    public final int kind;
    public final Object target;
    public final Object payload;

    public Dispatcher(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public void complete() {
        throw new UnsupportedOperationException("asset pack library step " + kind);
    }
}
