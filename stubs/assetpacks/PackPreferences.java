package assetpacks;

/** Stand-in for the asset pack library's pack preferences; the fragments only cast to it. */
public interface PackPreferences {
}
