/*
 * Only MEDIA_MOUNTED counts, so a card mounted read-only is reported unavailable.
 */
package com.tellero.util;

import android.os.Environment;

public class SdCardUtil {

	/** True when the storage card is mounted and writable. */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
