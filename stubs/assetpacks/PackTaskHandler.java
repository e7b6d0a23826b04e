package assetpacks;

/** Stand-in for the asset pack library's pack task handler: the callback it hands a pack to. */
public abstract class PackTaskHandler {
    public Callback callback;

    public interface Callback {
        void process(String packName, long packVersion, long packSize);
    }
}
