/*
 * Static helpers over java.io.File for checking, creating and deleting paths, and for opening a
 * folder tree to other processes.
 */
package com.tellero.util;

import java.io.File;

public class FileUtil {

	public static boolean exists(String path) {
		// Null or empty paths count as missing and never reach the File constructor.
		return path != null && path.length() > 0 && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return exists(path) && new File(path).delete();
	}

	public static boolean createDir(String path) {
		File dir = new File(path);
		// True when the folder already exists or every missing level was made; false when the path
		// is a plain file.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Deletes a folder with everything in it. */
	public static boolean deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDir(child);
				} else {
					child.delete();
				}
			}
		}
		// Children go first because File.delete fails on a folder that is not empty. Their results
		// are ignored, so false here means something inside could not be removed.
		return dir.delete();
	}

	/** Makes a folder and everything in it readable by other processes (the games that load helpers). */
	public static void chmodDir(File dir) {
		// ownerOnly false grants the permission to everyone. Folders also need execute to be
		// entered; files get read only.
		dir.setReadable(true, false);
		dir.setExecutable(true, false);
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					chmodDir(child);
				} else {
					child.setReadable(true, false);
				}
			}
		}
	}
}
