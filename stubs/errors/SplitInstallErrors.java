package errors;

import java.util.Map;

/**
 * Stand-in for the split install library's local testing configuration: the default error code and
 * the error code of each module.
 */
public final class SplitInstallErrors {
    public final Integer defaultErrorCode;
    public final Map splitInstallErrorCodeByModule;

    public SplitInstallErrors(Integer defaultErrorCode, Map splitInstallErrorCodeByModule) {
        this.defaultErrorCode = defaultErrorCode;
        this.splitInstallErrorCodeByModule = splitInstallErrorCodeByModule;
    }
}
