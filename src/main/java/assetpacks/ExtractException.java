/*
 * Unchecked exception for extraction failures that can carry an error code; the constructors
 * without a code set it to -1, which ExtractRunnable treats as no session to report.
 */
package assetpacks;

public final class ExtractException extends RuntimeException {

    // -1 when no session applies
    public final int errorCode;

    public ExtractException(String message) {
        super(message);
        this.errorCode = -1;
    }

    public ExtractException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ExtractException(String message, Exception cause) {
        super(message, cause);
        this.errorCode = -1;
    }

    public ExtractException(String message, Exception cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
