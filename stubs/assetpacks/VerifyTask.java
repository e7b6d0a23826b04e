package assetpacks;

/** Stand-in for the asset pack library's verification task. */
public abstract class VerifyTask extends ExtractionTask {
}
