/*
 * Keeps process-wide settings as public static fields that start with defaults and that other code
 * reads and overwrites. It also gives each installation an id that stays the same across starts.
 * getUid reads that id once from the "appconfig" preferences, or makes a new one when none is
 * stored, and keeps it in uniqueId. Later calls return the cached value without touching the
 * preferences.
 */
package com.tellero;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * App-wide settings. ConfigManager.load() fills them from assets/appconfig.properties at start.
 */
public class AppConfig {

	public static String VERSION_NAME = "";
	public static String buildDate = "";
	public static String uniqueId = "";
	public static String channel = "";
	public static String appId = "";
	public static String packageName = "com.tellero";
	public static int terminalType = 1;
	public static int serviceType = 1;

	public static String SERVER_HOST = "127.0.0.1";
	public static int SERVER_PORT = 8080;
	public static String DATA_API_PATH = "/api/data";
	public static String FORUM_URL = "";
	public static String SITE_URL = "";
	public static String WEIBO_URL = "";
	public static String AGREEMENT_URL = "";

	public static String PLUGIN_DIR_NAME = "helper";
	public static String PHOTO_DIR = "";
	public static String SD_DOWNLOAD_DIR = "";
	public static String TEMP_DIR = "";
	public static String CONFIG_FILE = "";
	/**
	 * Besides its name, the list pages use twice this value as their page size, so the default 10
	 * asks for 20 items a page.
	 */
	public static int RETRY_COUNT = 10;

	/** The id this installation keeps for itself, made once and stored in the app's preferences. */
	public static String getUid(Context context) {
		// An empty cache means the id has not been read yet, so the preferences are read at most
		// once while uniqueId stays filled.
		if (uniqueId.length() == 0) {
			SharedPreferences prefs = context.getSharedPreferences("appconfig", Context.MODE_PRIVATE);
			uniqueId = prefs.getString("uid", "");
			if (uniqueId.length() == 0) {
				// Stripping the dashes leaves 32 hex characters. commit writes synchronously, so
				// the id is on disk before it is first returned.
				uniqueId = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("uid", uniqueId).commit();
			}
		}
		return uniqueId;
	}
}
