/*
 * Holds one mutable boolean that callers read and set directly.
 */
package assetpacks;

public final class FlagHolder {
    public boolean value;

    public FlagHolder(boolean value) {
        this.value = value;
    }
}
