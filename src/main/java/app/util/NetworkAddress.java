/*
 * Named host address with a port and a description. The constructor overwrites every field
 * initialiser, so passing null stores null despite the empty-string defaults.
 */
package app.util;

import java.net.InetAddress;

public final class NetworkAddress {

	public String name = "";
	public InetAddress address = null;
	public int port = 0;
	public String description = "";
	
	public NetworkAddress(String name, InetAddress address, int port, String description) {
		this.name = name;
		this.address = address;
		this.port = port;
		this.description = description;
	}
	
	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}
}
