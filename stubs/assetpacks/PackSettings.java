package assetpacks;

/** Stand-in for the asset pack library's pack settings; the fragments only cast to it. */
public interface PackSettings {
}
