/*
 * Walks a directory tree recursively, either to total its file sizes for display or to empty it.
 */
package com.xinbo.utils;

import java.io.File;
import java.util.Locale;

public class FileUtils {

	// size of the files under dir, e.g. "1.25MB"
	public static String size(File dir) {
		double bytes = length(dir);
		// Below 1 MiB the size is shown in KB: 512000 bytes gives "500.00KB", while 1048576 gives
		// "1.00MB".
		if (bytes < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", bytes / 1024);
		}
		return String.format(Locale.US, "%.2fMB", bytes / 1024 / 1024);
	}

	private static long length(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.isFile() ? file.length() : 0;
		}
		long sum = 0;
		for (File child : children) {
			sum += length(child);
		}
		return sum;
	}

	// deletes the files under dir; dir itself stays
	public static void delFilesFromPath(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			delFilesFromPath(child);
			// Children are emptied first, so each directory is already empty when it is deleted.
			child.delete();
		}
	}
}
