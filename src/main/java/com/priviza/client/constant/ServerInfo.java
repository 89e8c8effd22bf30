package com.priviza.client.constant;

public class ServerInfo {

	public static final String APN_SERVER = "push.app.example";
	public static final int APN_PORT = 5222;

}
