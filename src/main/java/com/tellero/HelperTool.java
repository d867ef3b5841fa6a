/*
 * Keeps helper registrations as lines in two files under a fixed folder, and codes every line with
 * a repeating-key XOR followed by Base64. Every change reads the whole file through readLines,
 * dropping the lines whose first field is the helper's id. It then appends that helper's new lines
 * and rewrites the file through writeLines, so a helper's entries are replaced as a group rather
 * than duplicated. decodeBuffer just calls encodeBuffer, because XOR is its own inverse.
 * writeLines also sets the folder and file permissions on each write, so the other processes can
 * read them.
 */
package com.tellero;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Byte coding shared with the data server, and the two helper config files that ooInitClass reads
 * in a game's process: ooapk.sys (id|apk|startIntent|title|native|type) and ooglobal.sys
 * (id|soname|pkg, and id|enable|0/1). Each line of both files is coded with encodeString.
 */
public class HelperTool {

	public static final String HELPER_DIR = "/data/data/com.tellero/helper";
	public static final String APK_FILE = HELPER_DIR + "/ooapk.sys";
	public static final String GLOBAL_FILE = HELPER_DIR + "/ooglobal.sys";

	/**
	 * Encoder and decoder share this key. Both start at key index 0 for every line, so each line
	 * decodes on its own.
	 */
	private static final byte[] KEY = "tellero.helper".getBytes();

	/**
	 * Codes len bytes of in into out (XOR with a repeating key, so the same call decodes) and
	 * returns the count written.
	 */
	public static int encodeBuffer(Context context, byte[] in, byte[] out, int flag) {
		// Only as many bytes as the shorter array holds are coded. context and flag play no part
		// in the result.
		int len = Math.min(in.length, out.length);
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (in[i] ^ KEY[i % KEY.length]);
		}
		return len;
	}

	public static int decodeBuffer(Context context, byte[] in, byte[] out, int flag) {
		return encodeBuffer(context, in, out, flag);
	}

	public static String encodeString(Context context, String text) {
		try {
			// UnsupportedEncodingException is an IOException, so the catch below turns a missing
			// charset into an empty string.
			byte[] data = text.getBytes("UTF-8");
			byte[] out = new byte[data.length];
			encodeBuffer(context, data, out, 1);
			// NO_WRAP keeps the Base64 text free of line breaks, which the one-entry-per-line file
			// format depends on.
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (IOException e) {
			return "";
		}
	}

	/** Decodes one line of a helper config file; a line that is not coded gives "". */
	public static String decodeString(Context context, String line) {
		try {
			// Base64.decode throws IllegalArgumentException on bad input. That lands in the catch
			// and gives "", which readLines then drops.
			byte[] data = Base64.decode(line, Base64.DEFAULT);
			byte[] out = new byte[data.length];
			int len = decodeBuffer(context, data, out, 1);
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** Adds (or replaces) the apk entry of a helper; an empty native part is written as "0". */
	public static void addApkEntry(Context context, String id, String pkg, String through, String name,
			String nativePath, int type) {
		List<String> lines = readLines(context, APK_FILE, id);
		// The placeholder keeps the fifth field from being empty.
		String nat = (nativePath == null || nativePath.length() == 0) ? "0" : nativePath;
		// Fields are joined with '|', so a value containing '|' would shift the later fields for
		// any reader that splits the line.
		lines.add(id + "|" + pkg + "|" + through + "|" + name + "|" + nat + "|" + type);
		writeLines(context, APK_FILE, lines);
	}

	public static void removeApkEntry(Context context, String id) {
		// Rewriting with only the other ids' lines deletes this id's entry. The file is rewritten
		// even when the id had no entry.
		writeLines(context, APK_FILE, readLines(context, APK_FILE, id));
	}

	/** Replaces the global entries of a helper: its switch, then one line per selected package. */
	public static void updateGlobalEntries(Context context, String id, ArrayList pkgs, int onOff, int type) {
		List<String> lines = readLines(context, GLOBAL_FILE, id);
		// The switch line is written before the package lines. Each package becomes a line such as
		// "7|helper2|com.example.game" for id 7 and type 2.
		lines.add(id + "|enable|" + onOff);
		for (int i = 0; i < pkgs.size(); i++) {
			lines.add(id + "|helper" + type + "|" + pkgs.get(i));
		}
		writeLines(context, GLOBAL_FILE, lines);
	}

	/**
	 * Fills out with the packages stored for a helper and returns its switch: 1 on, 0 off, -1 when
	 * nothing is stored for it.
	 */
	public static int readGlobalEntries(Context context, String id, ArrayList out) {
		int result = -1;
		List<String> all = readLines(context, GLOBAL_FILE, null);
		for (String line : all) {
			// Any line for this id with at least three fields that is not an enable line counts as
			// a package, whatever its helper<type> tag. Only the third field is kept, and the id
			// match ignores case.
			String[] parts = line.split("\\|");
			if (parts.length >= 3 && parts[0].equalsIgnoreCase(id)) {
				if (parts[1].equalsIgnoreCase("enable")) {
					// Any value other than exactly "0" counts as on. If several enable lines
					// exist, the last one read wins.
					result = "0".equals(parts[2]) ? 0 : 1;
				} else {
					out.add(parts[2]);
				}
			}
		}
		return result;
	}

	/** Lets the package installer read a downloaded apk kept in the app's own folders. */
	public static void prepareInstallFile(String path) {
		File file = new File(path);
		// setReadable(true, false) grants read to everyone. Execute on the parent lets other users
		// pass through the folder to reach the file. The boolean results of these calls are not
		// checked.
		file.setReadable(true, false);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.setExecutable(true, false);
		}
	}

	/**
	 * Opens a helper folder to the game processes that load helpers from it: they may read and
	 * enter it, and only this app may write it.
	 */
	public static void chmodWorldReadable(String dir) {
		File file = new File(dir);
		file.setReadable(true, false);
		// ownerOnly true limits write to this app's user, while read and execute go to everyone.
		file.setWritable(true, true);
		file.setExecutable(true, false);
	}

	/** Decoded lines of a config file, leaving out those of the given id (null keeps all). */
	private static List<String> readLines(Context context, String path, String skipId) {
		List<String> lines = new ArrayList<String>();
		File file = new File(path);
		// A missing file gives an empty list, so the first write creates the file.
		if (!file.exists()) {
			return lines;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String text = decodeString(context, line);
				// Lines that decode to nothing are dropped, so the next rewrite removes them from
				// the file. The id comparison ignores case.
				if (text.length() > 0 && (skipId == null || !text.split("\\|")[0].equalsIgnoreCase(skipId))) {
					lines.add(text);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	private static void writeLines(Context context, String path, List<String> lines) {
		try {
			File file = new File(path);
			// mkdirs creates the helper folder on the first write, and the folder's permissions
			// are set again on every write.
			file.getParentFile().mkdirs();
			chmodWorldReadable(file.getParent());
			// FileOutputStream truncates, so afterwards the file holds exactly the given lines.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			for (String line : lines) {
				writer.write(encodeString(context, line));
				writer.write("\n");
			}
			writer.close();
			file.setReadable(true, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
