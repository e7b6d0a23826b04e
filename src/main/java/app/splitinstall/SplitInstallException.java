/*
 * Split-install failure carrying its error code. The Status message is built from the code and can
 * include a name and a documentation link.
 */
package app.splitinstall;

import app.config.StringAppendUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;

public final class SplitInstallException extends ApiException {
	public final int errorCode;

	/**
	 * The Status and message are built in super before the check, so code 0 still runs
	 * buildMessage before IllegalArgumentException is thrown.
	 */
	public SplitInstallException(int errorCode) {
		super(new Status(errorCode, buildMessage(errorCode)));
		if (errorCode == 0) {
			throw new IllegalArgumentException("errorCode should not be 0.");
		} else {
			this.errorCode = errorCode;
		}
	}

	// Builds the message from the error code, adding the error name and its documentation anchor when both are known
	private static String buildMessage(int errorCode) {
		Object[] args = new Object[2];
		args[0] = errorCode;
		HashMap names = errors.SplitInstallErrorCodes.names;
		Integer key = errorCode;
		HashMap anchors;
		String details;
		// Details are added only when both maps hold the code. An unknown code such as -2 gives
		// "Split Install Error(-2): " with an empty tail.
		if (names.containsKey(key) && (anchors = errors.SplitInstallErrorCodes.anchors).containsKey(key)) {
			String name = (String) names.get(key);
			String anchor = (String) anchors.get(key);
			int nameLength = String.valueOf(name).length();
			int anchorLength = String.valueOf(anchor).length();
			// Capacity is the two part lengths plus a fixed 118 for the literal text; it is only a
			// sizing hint.
			details = StringAppendUtils.appendParts(new StringBuilder(nameLength + 118 + anchorLength), name,
					" (https://developer.android.com/reference/com/google/android/play/core/splitinstall/model/SplitInstallErrorCode.html#",
					anchor, ")");
		} else {
			details = "";
		}

		args[1] = details;
		return String.format("Split Install Error(%d): %s", args);
	}
}
