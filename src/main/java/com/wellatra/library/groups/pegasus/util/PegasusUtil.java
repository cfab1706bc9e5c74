/*
 * File and string helpers used by the download flow: emptiness checks, directory creation, marker
 * files, zip extraction, recursive deletion, finding resources on disk or in assets, and reading
 * the app version. unzip hands each entry to decompression, which uses isWithinDirectory to skip
 * entries that resolve outside the output folder. writeFile and unzip return 1 on success and 0 on
 * failure.
 */
package com.wellatra.library.groups.pegasus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * pegasus工具类
 */
public class PegasusUtil {

	/**
	 * Evaluated once, when the class loads.
	 */
	public static String SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * 判空
	 * 
	 * @param str
	 * @return
	 */
	public static String nullToEmpty(String str) {
		if (str == null || str.equals(""))
			return "";
		else
			return str;
	}

	/**
	 * 非空操作
	 * 
	 * @param str
	 * @return
	 */
	
	public static boolean isEmpty(String str) {
		if (str == null || str.equals(""))
			return true;
		else
			return false;
	}

	/**
	 * 非空操作
	 *
	 * @param str
	 * @return
	 */

	public static boolean isEmpty(Object str) {
		// Delegates to toString, so an object whose toString is "" counts as empty.
		if (str == null)
			return true;
		else
			return isEmpty(str.toString());
	}


	/**
	 * 获取文件夹File对象
	 * 
	 * @param fileName
	 * @return
	 */
	public static File getDirectory(String fileName) {
		File dir = new File(fileName);

		// The result of mkdirs is not checked, so the File is returned even if creation failed.
		if (!dir.exists())
			dir.mkdirs();

		return dir;
	}

	/**
	 * 向文件中写入数据
	 */
	public static int writeFile(String path, String s) {
		File file = null;
		FileOutputStream out = null;
		try {
			file = new File(path);
			// An existing file is deleted and recreated; an exception in any step is swallowed and
			// 0 is returned.
			if (file.exists()) {
				file.delete();
			}
			if (file.createNewFile()) {
				out = new FileOutputStream(file);
				out.write(s.getBytes());
				out.close();
				return 1;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 解压文件
	 * @param outPath
	 * @param file
	 * @return
	 */
	public static int unzip(String outPath, File file) {
		ZipInputStream is = null;
		try {
			is = new ZipInputStream(new BufferedInputStream(new FileInputStream(
					file)));
			ZipEntry zipEntry;
			// Entries are handled in archive order; an exception stops the remaining entries and
			// returns 0, leaving files already extracted in place.
			while ((zipEntry = is.getNextEntry()) != null) {
				decompression(zipEntry, outPath, is);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return 1;
	}

	private static void decompression(ZipEntry zipEntry, String outPath,
			ZipInputStream zis) throws Exception {
		if (zipEntry.isDirectory()) {
			// Directory entry names end with "/", which is cut off, so "img/" becomes outPath +
			// "img"; outPath must end with a separator.
			File dir = new File(outPath + zipEntry.getName().substring(0, zipEntry.getName().length() - 1));
			// Entries whose canonical path leaves outPath, such as "../x", are skipped without an
			// error.
			if (!isWithinDirectory(outPath, dir)) {
				return;
			}
			dir.mkdirs();
		} else {
			File file = new File(outPath + zipEntry.getName());
			if (!isWithinDirectory(outPath, file)) {
				return;
			}
			// An existing file is truncated and overwritten by the FileOutputStream below.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file), 2048);
			try {
				int c;
				// read returns -1 at the end of the current entry, not at the end of the archive.
				while ((c = zis.read()) != -1) {
					bos.write(c);
				}
			} finally {
				bos.close();
			}
		}

	}

	private static boolean isWithinDirectory(String outPath, File file) throws IOException {
		String base = new File(outPath).getCanonicalPath();
		String target = file.getCanonicalPath();
		// The separator is added before the prefix check, so base "/a/pegasus" does not match
		// "/a/pegasus2".
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * 删除整个目录
	 * 
	 * @param directory
	 * @return
	 */
	public static boolean deleteDirectory(String directory) {
		// 如果directory不以文件分隔符（/或\）结尾，自动添加文件分隔符
		if (!directory.endsWith(File.separator)) {
			directory = directory + File.separator;
		}
		File directoryFile = new File(directory);
		// 如果dirctory不是目录删除失败
		if (!directoryFile.exists() || !directoryFile.isDirectory()) {
			return false;
		}
		// Deletion stops at the first failure and returns false, leaving whatever has already been
		// removed.
		boolean flag = true;
		File[] files = directoryFile.listFiles();
		// listFiles returns null on an I/O error.
		if (files == null) {
			return false;
		}
		// 递归删除目录中的子目录下
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} else {
				// 删除子目录
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag) {
			return false;
		}
		// 删除当前目录
		if (directoryFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean deleteFile(String filename) {
		File file = new File(filename);
		// Returns true whenever a regular file existed at the path, without reading the result of
		// delete().
		if (file.isFile() && file.exists()) {
			file.delete();
			return true;
		}
		return false;
	}

	/**
	 * 获取资源inputstream流
	 * @param context
	 * @param filePath
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public static InputStream getInputStream(Context context,
			String filePath, String fileName) throws Exception {
		InputStream inputStream;

		String filePathName = getDataPath(context) + filePath + fileName;
		File file = new File(filePathName);
		// A file at the data path + filePath + fileName is preferred; otherwise the asset named
		// fileName is opened without filePath, and open throws if that asset is missing.
		if (file.exists())
			inputStream = new FileInputStream(file);
		else {
			inputStream = context.getAssets().open(fileName);
		}
		return inputStream;
	}

	/**
	 * 获取主存储卡根目录
	 * 
	 * @param context
	 * @return
	 */

	public static String getDataPath(Context context) {
		String fileName;
		// Uses the app folder on external storage when it is mounted, and otherwise uses
		// "/data/data/<package>/".
		if (checkSDCard()) {
			fileName = SDCard + "/Android/data/"
					+ context.getPackageName() + "/";
		} else {
			fileName = "/data/data/" + context.getPackageName() + "/";
		}
		return fileName;
	}

	/**
	 * 判断是否存在SD卡
	 * 
	 * @return
	 */
	public static boolean checkSDCard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 流 转  字节数组
	 * @param in
	 * @return
	 */
	public static byte[] inputStreamToBytes(InputStream in) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len = -1;
			// Reads to end of stream without closing it; an IOException returns null.
			while ((len = in.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return outStream.toByteArray();
	}

	/**
	 * 获取versionName
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context){
		// Returns "" for a null context, and also when the package lookup fails.
		if(context == null) return "";
		PackageManager pm=context.getPackageManager();
		String version="";
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

}
