/*
 * Returns the manifest meta-data value "channel" as a string, or "" when the key or the meta-data
 * is missing or the lookup throws.
 */
package com.tellero.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the channel this package was published with from the "channel" meta-data of its manifest.
 */
public class ChannelReader {

	public String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get("channel");
				// String.valueOf keeps numeric values usable: a meta-data value stored as the
				// integer 1001 comes back as "1001".
				return value == null ? "" : String.valueOf(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
