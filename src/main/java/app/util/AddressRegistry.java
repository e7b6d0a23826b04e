/*
 * Global list of NetworkAddress entries. setEntries replaces the list reference, so lists already
 * returned by getEntries keep the old contents.
 */
package app.util;

import java.util.ArrayList;

public final class AddressRegistry {

	public static ArrayList<NetworkAddress> entries = new ArrayList<NetworkAddress>();
	
	public static ArrayList<NetworkAddress> getEntries() {
		return entries;
	}
	
	public static void setEntries(ArrayList<NetworkAddress> entries) {
		AddressRegistry.entries = entries;
	}
}
