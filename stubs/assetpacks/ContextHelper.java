package assetpacks;

/** Stand-in for the asset pack library's context helper; the fragments only cast to it. */
public interface ContextHelper {
}
