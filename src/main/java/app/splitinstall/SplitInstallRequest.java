/*
 * Request that copies the Builder's module-name and language lists when built, so later Builder
 * edits leave the request unchanged.
 */
package app.splitinstall;

import java.util.ArrayList;

public final class SplitInstallRequest {

	public final ArrayList moduleNames;
	public final ArrayList languages;
	
	public SplitInstallRequest(Builder builder) {
		this.moduleNames = new ArrayList(builder.moduleNames);
		this.languages = new ArrayList(builder.languages);
	}
	
	@Override
	public final String toString() {
		Object[] args = new Object[2];
		args[0] = this.moduleNames;
		args[1] = this.languages;
		// Output looks like SplitInstallRequest{modulesNames=[a],languages=[]}, using each list's
		// toString.
		return String.format("SplitInstallRequest{modulesNames=%s,languages=%s}", args);
	}
	
	public static final class Builder
	{
		public final ArrayList moduleNames = new ArrayList();
		public final ArrayList languages = new ArrayList();
	}
}
