/*
 * Reads key/value settings from the appconfig.properties asset and copies them into AppConfig's
 * static fields. Each field keeps its current value when its key is absent. Folder paths are built
 * by joining the external storage root with a relative setting. load needs the application object
 * to exist. It must run before other code reads these AppConfig fields, because it overwrites them
 * in place.
 */
package com.tellero.util;

import android.os.Environment;

import com.tellero.AppConfig;
import com.tellero.HHAssitantApp;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Loads AppConfig from the settings file shipped in assets. Folder settings are relative to the
 * storage card.
 */
public class ConfigManager {

	private static ConfigManager instance;

	/**
	 * Creates the single instance on first use; synchronized so two threads calling at once cannot
	 * both create one.
	 */
	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public void load() {
		Properties props = new Properties();
		HHAssitantApp app = HHAssitantApp.getInstance();
		try {
			InputStream in = app.getAssets().open("appconfig.properties");
			props.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			LogUtil.log("ConfigManager", "no settings: " + e);
		}
		AppConfig.SERVER_HOST = props.getProperty("server_host", AppConfig.SERVER_HOST);
		// server_port and retry_count are parsed outside the try, so a value that is not a whole
		// number throws NumberFormatException out of load.
		AppConfig.SERVER_PORT = Integer.parseInt(props.getProperty("server_port", String.valueOf(AppConfig.SERVER_PORT)));
		AppConfig.DATA_API_PATH = props.getProperty("data_api_path", AppConfig.DATA_API_PATH);
		AppConfig.FORUM_URL = props.getProperty("forum_url", AppConfig.FORUM_URL);
		AppConfig.SITE_URL = props.getProperty("site_url", AppConfig.SITE_URL);
		AppConfig.WEIBO_URL = props.getProperty("weibo_url", AppConfig.WEIBO_URL);
		AppConfig.AGREEMENT_URL = props.getProperty("agreement_url", AppConfig.AGREEMENT_URL);
		AppConfig.PLUGIN_DIR_NAME = props.getProperty("plugin_dir_name", AppConfig.PLUGIN_DIR_NAME);
		AppConfig.RETRY_COUNT = Integer.parseInt(props.getProperty("retry_count", String.valueOf(AppConfig.RETRY_COUNT)));
		AppConfig.channel = props.getProperty("channel", AppConfig.channel);
		AppConfig.appId = props.getProperty("app_id", AppConfig.appId);

		// With no photo_dir setting, PHOTO_DIR becomes the storage root, a separator, then
		// tellero/photo; the other three folders follow the same pattern. Their defaults are these
		// fixed strings, not the current AppConfig values.
		String sd = Environment.getExternalStorageDirectory().getPath();
		AppConfig.PHOTO_DIR = sd + File.separator + props.getProperty("photo_dir", "tellero/photo");
		AppConfig.SD_DOWNLOAD_DIR = sd + File.separator + props.getProperty("download_dir", "tellero/download");
		AppConfig.TEMP_DIR = sd + File.separator + props.getProperty("temp_dir", "tellero/temp");
		AppConfig.CONFIG_FILE = sd + File.separator + props.getProperty("config_file", "tellero/save.cfg");

		AppConfig.packageName = app.getPackageName();
	}
}
