/*
 * Converts serialized records to Base64 text and back: encode writes a single line with no breaks,
 * while decode with DEFAULT also accepts text that contains line breaks.
 */
package com.tellero.util;

import android.util.Base64;

/**
 * The text form RecordStore keeps serialized records in.
 */
public class Codec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** Returns null for text that is not in this form. */
	public static byte[] decode(String text) {
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
