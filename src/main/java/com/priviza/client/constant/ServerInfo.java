/*
 * Push server host and port, overridable through system properties.
 */
package com.priviza.client.constant;

public class ServerInfo {

	public static final String APN_SERVER = System.getProperty("priviza.apn.server", "push.app.example");
	public static final int APN_PORT = Integer.getInteger("priviza.apn.port", 5222);

}
