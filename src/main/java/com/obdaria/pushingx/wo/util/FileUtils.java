/*
 * Sums file lengths through a folder tree and converts the byte total to a unit rounded to two
 * decimals.
 */
package com.obdaria.pushingx.wo.util;

import java.io.File;

public class FileUtils {

	/** Size of a file or folder in the unit sizeType gives: 1 B, 2 KB, 3 MB, 4 GB; two decimals. */
	public static double getFileOrFilesSize(String path, int sizeType) {
		// For example, 1536000 bytes with sizeType 3 gives 1536000 / 1048576, which rounds to
		// 1.46.
		double size = sizeOf(new File(path)) / Math.pow(1024, sizeType - 1);
		return Math.round(size * 100) / 100.0;
	}

	private static long sizeOf(File f) {
		File[] children = f.listFiles();
		if (children == null) {
			return f.length();
		}
		long sum = 0;
		for (File c : children) {
			sum += sizeOf(c);
		}
		return sum;
	}
}
