/*
 * Builds the paths of the app's storage folders and creates them. Every path sits under
 * getAppRootDir, which joins the storage root, Android/data and the package name. The storage
 * state is read again on each call, so paths can move if storage is mounted or unmounted between
 * calls.
 */
package com.dranelio.launcher.free.utils;

import android.os.Environment;

import com.dranelio.launcher.free.LaucherApplication;

import java.io.File;

/**
 * 应用存储文件夹管理类
 */
public class AppStorageDirs {	
	public static String externalDirName = "Android/data";
	
	/**
	 * mkdirs also creates missing parents and returns false for a folder that already exists. The
	 * results are ignored, so repeated calls change nothing.
	 */
	public static void createDirectories() {
		// 创建文件夹
		(new File(getAppRootDir())).mkdirs();
		(new File(AppStorageDirs.getCacheDir())).mkdirs();
		(new File(AppStorageDirs.getImgDir())).mkdirs();
		(new File(AppStorageDirs.getThemeDir())).mkdirs();
		(new File(AppStorageDirs.getTempDir())).mkdirs();
		(new File(AppStorageDirs.getFileDir())).mkdirs();
	}
	
	/**
	 * 获取app根目录路径
	 */
	public static String getAppRootDir() {
		String packageName = LaucherApplication.getInstance().getPackageName();
		// For example, with storage mounted at /storage/emulated/0 and package p, the root is
		// /storage/emulated/0/Android/data/p.
		return getExternalStorageRoot() + File.separator + externalDirName + 
				File.separator + packageName;
	}
	
	/**
	 * 获取图片缓存路径
	 */
	public static String getImgDir() {
		return getAppRootDir() + File.separator + "img";
	}
	
	/**
	 * 获取文件缓存路径
	 */
	public static String getCacheDir() {
		return getAppRootDir() + File.separator + "cache";
	}

	/**
	 * 获取主题文件保存路径
	 */
	public static String getThemeDir() {
		return getAppRootDir() + File.separator + "theme";
	}
	
	/**
	 * 获取临时文件保存路径
	 */
	public static String getTempDir() {
		return getAppRootDir() + File.separator + "temp";
	}
	
	/**
	 * 获取其他文件路径
	 */
	public static String getFileDir() {
		return getAppRootDir() + File.separator + "file";
	}
	
	private static String getExternalStorageRoot() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount and every other state use the fallback.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			// Without mounted storage the app keeps its folders in its private files folder.
			return LaucherApplication.getInstance().getFilesDir().toString();
		}
	}
}
