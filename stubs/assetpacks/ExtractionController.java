package assetpacks;

/** Stand-in for the asset pack library's extraction controller; the fragments only cast to it. */
public interface ExtractionController {
}
