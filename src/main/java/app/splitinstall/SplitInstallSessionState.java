/*
 * Value object for one split-install session snapshot: id, status, error code, byte progress,
 * module and language lists, a resolution PendingIntent and split file intents. The constructor
 * sets each field once, and the SessionState accessors return them. equals, hashCode and toString
 * all cover the same nine fields. The object-typed fields may be null.
 */
package app.splitinstall;

import app.config.StringAppendUtils;

import android.app.PendingIntent;

import java.util.List;

public final class SplitInstallSessionState extends SessionState {
	
	public final int sessionId;
	public final int status;
	public final int errorCode;
	public final long bytesDownloaded;
	public final long totalBytesToDownload;
	public final List moduleNames;
	public final List languages;
	public final PendingIntent resolutionIntent;
	public final List splitFileIntents;

	@Override
	public final long bytesDownloaded() {
		return this.bytesDownloaded;
	}

	@Override
	public final int errorCode() {
		return this.errorCode;
	}

	@Override
	public final boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		// Compares against any SessionState through its accessors, so another implementation with
		// the same values is equal.
		if (object instanceof SessionState) {
			SessionState other = (SessionState) object;
			// The primitive fields are compared first, so a mismatched id or byte count returns
			// false before any list is compared.
			if (this.sessionId == other.sessionId() && this.status == other.status() && this.errorCode == other.errorCode()
					&& this.bytesDownloaded == other.bytesDownloaded() && this.totalBytesToDownload == other.totalBytesToDownload()) {
				// A null list or intent matches only null on the other side; non-null values are
				// compared with equals.
				if (this.moduleNames == null ? other.moduleNames() == null : this.moduleNames.equals(other.moduleNames())) {
					if (this.languages == null ? other.languages() == null : this.languages.equals(other.languages())) {
						if (this.resolutionIntent == null ? other.resolutionIntent() == null : this.resolutionIntent.equals(other.resolutionIntent())) {
							List otherSplitFileIntents = other.splitFileIntents();
							if (this.splitFileIntents == null ? otherSplitFileIntents == null
									: this.splitFileIntents.equals(otherSplitFileIntents)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	@Deprecated
	public final PendingIntent resolutionIntent() {
		return this.resolutionIntent;
	}

	@Override
	public final int sessionId() {
		return this.sessionId;
	}

	@Override
	public final int status() {
		return this.status;
	}

	@Override
	public final int hashCode() {
		// Each field is XORed in and then multiplied by 1000003, starting from sessionId ^
		// 1000003. int overflow simply wraps around here.
		int hash = (((this.sessionId ^ 1000003) * 1000003 ^ this.status) * 1000003 ^ this.errorCode) * 1000003;
		long bytes = this.bytesDownloaded;
		long total = this.totalBytesToDownload;
		// Each long is folded to int by XORing its high 32 bits into its low ones, so 4294967301
		// folds to 4. Null lists contribute 0, which keeps the hash consistent with equals.
		hash = (((hash ^ (int) (bytes ^ bytes >>> 32)) * 1000003 ^ (int) (total ^ total >>> 32)) * 1000003
				^ (this.moduleNames == null ? 0 : this.moduleNames.hashCode())) * 1000003;
		hash = (hash ^ (this.languages == null ? 0 : this.languages.hashCode())) * 1000003;
		hash = (hash ^ (this.resolutionIntent == null ? 0 : this.resolutionIntent.hashCode())) * 1000003;
		// The last field is XORed in without a final multiply.
		return hash ^ (this.splitFileIntents != null ? this.splitFileIntents.hashCode() : 0);
	}

	@Override
	public final long totalBytesToDownload() {
		return this.totalBytesToDownload;
	}

	@Override
	public final List languages() {
		return this.languages;
	}

	@Override
	public final List moduleNames() {
		return this.moduleNames;
	}

	@Override
	public final List splitFileIntents() {
		return this.splitFileIntents;
	}

	@Override
	public final String toString() {
		// String.valueOf turns null fields into "null" instead of throwing.
		String moduleNamesText = String.valueOf(this.moduleNames);
		String languagesText = String.valueOf(this.languages);
		String resolutionIntentText = String.valueOf(this.resolutionIntent);
		String splitFileIntentsText = String.valueOf(this.splitFileIntents);
		// 251 covers the fixed labels and the numeric fields; the StringBuilder grows if this
		// guess is too small.
		int capacity = moduleNamesText.length() + 251 + languagesText.length() + resolutionIntentText.length()
				+ splitFileIntentsText.length();
		StringBuilder builder = new StringBuilder(capacity);
		builder.append("SplitInstallSessionState{sessionId=");
		builder.append(this.sessionId);
		builder.append(", status=");
		builder.append(this.status);
		builder.append(", errorCode=");
		builder.append(this.errorCode);
		builder.append(", bytesDownloaded=");
		builder.append(this.bytesDownloaded);
		builder.append(", totalBytesToDownload=");
		builder.append(this.totalBytesToDownload);
		builder.append(", moduleNamesNullable=");
		builder.append(moduleNamesText);
		// Appends the languages label and value, then the resolutionIntent label and value, in
		// that order.
		StringAppendUtils.appendPartsTo(builder, ", languagesNullable=", languagesText, ", resolutionIntent=", resolutionIntentText);
		builder.append(", splitFileIntents=");
		builder.append(splitFileIntentsText);
		builder.append("}");
		return builder.toString();
	}

	/**
	 * Lists and intents are stored by reference with no copy or null check, so a caller that later
	 * mutates a passed list changes this state's equals and hashCode results.
	 */
	public SplitInstallSessionState(int sessionId, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload, List moduleNames, List languages, PendingIntent resolutionIntent, List splitfileIntents) {
		this.sessionId = sessionId;
		this.status = status;
		this.errorCode = errorCode;
		this.bytesDownloaded = bytesDownloaded;
		this.totalBytesToDownload = totalBytesToDownload;
		this.moduleNames = moduleNames;
		this.languages = languages;
		this.resolutionIntent = resolutionIntent;
		this.splitFileIntents = splitfileIntents;
	}
}
