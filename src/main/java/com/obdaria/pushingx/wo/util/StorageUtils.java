/*
 * Path helpers for magazines under FILE_ROOT: naming a download by its url, checking whether it
 * was unpacked, unpacking a zip and deleting a tree.
 */
package com.obdaria.pushingx.wo.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Where magazines are kept: each NAME.zip and the folder NAME that it unpacks to. */
public class StorageUtils {
	/**
	 * Fixed when the class loads, from the external storage path at that moment.
	 */
	public static final String FILE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/WO_MAGAZINE/"
			+ Constant.FILENAME + "/";

	public static String getCurrentime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getReadTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** The last path segment of url. */
	public static String getNameByUrl(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/** name without its extension. */
	public static String getSuffixName(String name) {
		int dot = name.lastIndexOf('.');
		// Only the last dot counts, so "a.b.zip" gives "a.b". A name with no dot comes back whole.
		return dot < 0 ? name : name.substring(0, dot);
	}

	/** True when the magazine at url has been unpacked under FILE_ROOT. */
	public static boolean isExist(String url) {
		// For example, a url ending in mag1.zip checks for FILE_ROOT + "mag1".
		return new File(FILE_ROOT + getSuffixName(getNameByUrl(url))).exists();
	}

	/** Unpacks zip into destDir; returns the path of the zip's top folder. */
	public static String unzip(String zip, String destDir) throws IOException {
		String top = null;
		ZipFile zf = new ZipFile(zip);
		try {
			java.util.Enumeration<? extends ZipEntry> en = zf.entries();
			while (en.hasMoreElements()) {
				ZipEntry e = en.nextElement();
				File out = new File(destDir, e.getName());
				if (top == null) {
					// The top folder comes from the first entry, so "mag1/index.html" gives
					// "mag1". The archive is expected to list its one folder first.
					top = e.getName().split("/")[0];
				}
				if (e.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(e);
				OutputStream os = new FileOutputStream(out);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					os.write(buf, 0, n);
				}
				os.close();
				in.close();
			}
		} finally {
			zf.close();
		}
		return new File(destDir, top).getAbsolutePath();
	}

	/** Deletes file, or a folder with all it holds. */
	public static void delete(File file) {
		// Children are deleted first, because File.delete removes only an empty folder. listFiles
		// is null for a plain file.
		File[] children = file.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		file.delete();
	}
}
