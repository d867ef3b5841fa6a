/*
 * Decodes bitmaps from a path or a URL, optionally in two passes: a bounds-only pass, then a
 * decode at the power-of-two sample size chosen by sampleSize. The URL variants first download the
 * whole body into memory through readUrl, which gives null for any status but 200 and for any
 * exception.
 */
package com.tellero.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap decoding for ImageWorker; every method returns null when nothing can be decoded.
 */
public class BitmapUtil {

	public static Bitmap decodeFile(String path) {
		// A missing path gives null without calling BitmapFactory.
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}

	/** Decodes a file at the largest power-of-two sample size that keeps it at least reqWidth x reqHeight. */
	public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in; no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeUrl(String url) {
		// This does network I/O, so it must run off the main thread, where Android refuses network
		// access.
		byte[] data = readUrl(url);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Bitmap decodeSampledUrl(String url, int reqWidth, int reqHeight) {
		byte[] data = readUrl(url);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap, not a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as a ColorDrawable, report -1 and are drawn
		// into a 1 x 1 bitmap.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		// Example: for a 2000x1500 image and a 400x300 request, the loop passes at sample 1
		// (1000x750 after halving) and at 2 (500x375), then fails at 4 (250 wide). It returns 4,
		// which decodes 500x375. A failed bounds pass leaves outWidth at -1, so the sample stays 1
		// and the second decode returns null as well.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	private static byte[] readUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			// Any status other than exactly 200, even another 2xx, counts as a failure.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads 4 KB at a time until the end of the stream.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
