package com.bribeza.bibiu;

import android.net.Uri;

/**
 * Account of the short-film part, the share info the server sent, and the server's addresses.
 * The server's base address is the system property bibiu.server.
 */
public class BaseConfig {
	public static final String SERVER_PROPERTY = "bibiu.server";

	public static String Account = "";
	public static String Password = "";

	public static String shareUrl = "";
	public static String shareTitle = "";
	public static String shareDescription = "";
	public static String vote_url = "";

	private static String server() {
		return System.getProperty(SERVER_PROPERTY, "http://localhost:8080/");
	}

	public static String getUserInfoUrl() {
		return server() + "user/info";
	}

	public static String getServerShareInfo(String guid) {
		return server() + "share/info?id=" + Uri.encode(guid);
	}

	public static String getUserModifyInfo(String uid, String psd) {
		return server() + "user/modify?guid=" + Uri.encode(uid);
	}
}
