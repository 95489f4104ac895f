/*
 * Static file helpers for app storage. Two root paths, one under external storage and one under
 * the internal files directory, are each built from a config value and cached on first use.
 * Objects are saved either through AbstractVO's own serialize and deserialize or through Java
 * object serialization into a byte array. Other helpers create, copy, append, move, rename and
 * recursively delete files. Most write paths go through getFile, which creates missing parent
 * directories first. Every stream is closed by closeStream, which swallows close errors. Some
 * methods print or log failures while others throw them.
 */
package com.obdaria.pushingx.fileUtil;

import android.os.Environment;
import android.util.Log;

import com.obdaria.AbstractVO;
import com.obdaria.pushingx.data.DataManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class SDFiletools {

	private static final String TAG = "SDFiletools";

	/**
	 * Built on the first getCardRoot call; later calls ignore their dataManager, so a changed
	 * config value never changes the path.
	 */
	private static String SDROOT;

	/**
	 * Cached the same way as SDROOT, by getMemoryRoot.
	 */
	private static String MEMROYROOT;

	public static String getCardRoot(DataManager dataManager) {
		if (SDROOT == null) {
			SDROOT = Environment.getExternalStorageDirectory().getPath() 
					+ "/" + dataManager.getConfigDatas().getPrep("client_clenttype")
					+ "/";
		}
		return SDROOT;
	}

	public static String getMemoryRoot(DataManager dataManager) {
		if (MEMROYROOT == null) {
			MEMROYROOT = dataManager.getContext().getFilesDir().getAbsolutePath() // 默认目录
					+ File.separator
					+ dataManager.getConfigDatas().getPrep("client_clenttype") // 手机名称文件夹
					+ File.separator;
		}
		return MEMROYROOT;
	}

	public static File createNewFile(String fileName) throws IOException {
		File f = new File(fileName);
		// The file is scheduled for deletion when the JVM exits normally, so anything created here
		// is temporary.
		f.deleteOnExit();
		File parent = f.getParentFile();
		// Needs a path with a directory part; a bare name has no parent, and parent.exists() would
		// throw NullPointerException.
		if (!parent.exists()) {
			parent.mkdirs();
		}
		// If the file already exists, createNewFile returns false and the existing content is
		// kept.
		f.createNewFile();
		return f;
	}

	/**
	 * Returns an existing file untouched; otherwise it creates an empty one along with its
	 * parents.
	 */
	public static File getFile(String fileName) throws Exception {
		File f = new File(fileName);
		if (!f.exists()) {
			File parent = f.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			f.createNewFile();
		}
		return f;
	}

	/**
	 * FileOutputStream truncates any old content, and exceptions are only printed, so callers
	 * cannot detect a failed save.
	 */
	public static void saveVo(AbstractVO vo, String fileName) {
		DataOutputStream dos = null;
		try {
			File f = getFile(fileName);
			dos = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(f), 10240));
			vo.serialize(dos);
			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStream(dos);
		}

	}

	/**
	 * A missing file is created empty, so vo.deserialize sees zero bytes. Any exception is
	 * rethrown after the stream is closed.
	 */
	public static AbstractVO loadVo(AbstractVO vo, String fileName)
			throws Exception {
		DataInputStream dis = null;
		try {
			File f = getFile(fileName);
			dis = new DataInputStream(new BufferedInputStream(
					new FileInputStream(f), 10240));
			vo.deserialize(dis);
		} catch (Exception e) {
			throw e;
		} finally {
			closeStream(dis);
		}
		return vo;
	}

	public static void saveSerialize(Serializable vo, String fileName) {
		DataOutputStream dos = null;
		try {
			File f = getFile(fileName);
			dos = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(f), 10240));
			dos.write(serializeVo(vo));
			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			closeStream(dos);
		}
	}

	public static Object loadSerialize(String fileName) {
		DataInputStream dis = null;
		try {
			File f = getFile(fileName);
			dis = new DataInputStream(new BufferedInputStream(
					new FileInputStream(f), 10240));
			// The whole file is read into one array sized by available(). An empty or newly
			// created file yields zero bytes, deserialization fails, and null is returned.
			int length = dis.available();
			byte[] b = new byte[length];
			dis.readFully(b);
			return SDFiletools.deserializeVo(b);
		} catch (Exception e) {
			Log.e(TAG, "loadSerialize " + e.getMessage());
		} finally {
			closeStream(dis);
		}
		return null;
	}

	/**
	 * Encodes the object with Java serialization into memory; saveSerialize writes these bytes and
	 * loadSerialize decodes them.
	 */
	public static byte[] serializeVo(Serializable vo) throws IOException {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new ObjectOutputStream(baos);
			dos.writeObject(vo);
			return baos.toByteArray();
		} finally {
			closeStream(dos);
			closeStream(baos);
		}
	}

	/**
	 * ClassNotFoundException is turned into IOException, so callers handle a single exception
	 * type.
	 */
	public static Object deserializeVo(byte[] data) throws IOException {
		ByteArrayInputStream bais = null;
		ObjectInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new ObjectInputStream(bais);
			return dis.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("class not found exception.");
		} finally {
			closeStream(dis);
			closeStream(bais);
		}
	}

	/**
	 * Accepts null, so finally blocks can pass streams that were never opened.
	 */
	public static void closeStream(Closeable closeAble) {
		if (closeAble != null) {
			try {
				closeAble.close();
			} catch (IOException e) {

			}
		}
	}

	public static boolean fileExists(String fileName) {
		File f = new File(fileName);
		return f.exists();
	}

	/**
	 * Overwrites the file, which must already have an existing parent directory. Errors propagate
	 * to the caller.
	 */
	public static void saveData(File file, byte[] buffer) throws IOException {
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(file), 10240));
			dos.write(buffer);
			dos.flush();
		} finally {
			closeStream(dos);
		}
	}

	/**
	 * fileAppend 将src写入to文件的offset位置
	 * 
	 * @param src
	 * @param to
	 * @param offset
	 * @throws Exception
	 */
	public static void fileAppend(File src, File to, int offset)
			throws Exception {
		// Returns silently if the target is missing; a missing src throws from FileInputStream.
		if (to == null || !to.exists()) {
			return;
		}
		RandomAccessFile rf = null;
		BufferedInputStream fis = null;
		try {
			rf = new RandomAccessFile(to, "rw");
			// Bytes from offset on are overwritten and the file grows if needed. Example: if to
			// has 100 bytes, src has 50 and offset is 80, bytes 80–129 are written and the file
			// becomes 130 bytes long.
			rf.seek(offset); // skip to offset
			fis = new BufferedInputStream(new FileInputStream(src), 20 * 1024);
			int bufferSize = 20 * 1024;
			byte[] buffer = new byte[bufferSize];
			int readSize;
			// Copies in chunks of up to 20 KB while available() reports remaining data.
			while (fis.available() > 0) {
				readSize = fis.read(buffer);
				rf.write(buffer, 0, readSize);
			}
		} finally {
			closeStream(rf);
			closeStream(fis);
		}
	}

	/**
	 * moveFile
	 * 
	 * @param src
	 * @param toDirPath
	 * @return File
	 */
	public static File moveFile(File src, String toDirPath) throws Exception {
		String fileName = src.getName();
		// toDirPath must end with a separator because the name is joined directly. The empty
		// destination is created before the rename, and renameTo generally cannot cross
		// filesystems, whereas copyTo can.
		File dest = getFile(toDirPath + fileName);
		if (!src.renameTo(dest))
			throw new IOException("cannot move " + src + " to " + dest);
		return dest;
	}

	/**
	 * 对已存在的文件重命名
	 * 
	 * @param file
	 * @param name
	 */
	public static boolean renameTo(File file, String name) {
		// Keeps the file in its own directory and changes only its name.
		File tmpFile = new File(file.getParent() + '/' + name);
		return file.renameTo(tmpFile);
	}

	/**
	 * deleteOnExit 删除文件
	 * 
	 * @param fileName
	 */
	public static void deleteOnExit(String fileName) {
		// Deletes the file immediately despite the method's name; a missing file is a no-op.
		File dest = new File(fileName);
		if (dest.exists()) {
			dest.delete();
		}
	}

	/**
	 * copyTo
	 * 		使用COPY操作可以实现同盘复制和跨盘复制
	 * @param src
	 * @param disc
	 */
	public static void copyTo(File src, File disc) throws IOException {
		// A missing src returns quietly. disc is created or truncated, and its parent must already
		// exist.
		if (src == null || !src.exists()) {
			return;
		}
		FileOutputStream fout = null;
		BufferedInputStream fis = null;
		try {
			fout = new FileOutputStream(disc);
			fis = new BufferedInputStream(new FileInputStream(src),
					20 * 1024);

			int bufferSize = 20 * 1024;
			byte[] buffer = new byte[bufferSize];
			int readSize;
			while (fis.available() > 0) {
				readSize = fis.read(buffer);
				fout.write(buffer, 0, readSize);
			}
			fout.flush();
		} finally {
			closeStream(fout);
			closeStream(fis);
		}
	}
	
	/**
	 * 删除文件夹，并删除里面的子文件和子文件夹。
	 * @param folderPath folderPath 文件夹完整绝对路径
	 */
	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			java.io.File myFilePath = new java.io.File(filePath);
			// File.delete removes a directory only once it is empty, which is why delAllFile runs
			// first.
			myFilePath.delete(); // 删除空文件夹
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 删除指定文件夹下所有文件
	 * @param path 文件夹完整绝对路径
	 */
	public static boolean delAllFile(String path) {
		// Returns true only if at least one subdirectory was found; deleting plain files leaves it
		// false, as do a missing path and a non-directory.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			Log.i("WO",flag+"--------Flag");
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Joins without doubling the separator when path already ends with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// Empties the child directory, then delFolder removes it. Example: for a/b/c.txt,
				// c.txt is deleted first, then b.
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				flag = true;
		     }
		}
		return flag;
	}
}
