package assetpacks;

/** Stand-in for the asset pack library's update manager; the fragments only cast to it. */
public interface UpdateManager {
}
