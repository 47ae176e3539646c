/*
 * Static file helpers. getFolderSize sums file lengths by walking subfolders recursively,
 * deleteFile removes a tree depth first, and formatFileSize turns a byte count into a string
 * ending in B, KB, MB, GB or TB.
 */
package com.cyririo.template.util;

import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件操作工具类
 * 
 */
public class FileUtils {
	
	/**
	 * 文件夹大小的获取
	 * @param f 文件夹
	 * @return 大小（字节）
	 * @throws Exception
	 */
	public static long getFolderSize(File f) throws Exception {
		long size = 0;
		try {
			File[] flist = f.listFiles();
			// listFiles returns null for a non-directory or on a read error; the resulting
			// exception is caught below, so the size summed up to that point is returned instead.
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size += getFolderSize(flist[i]);
				} else {
					size += flist[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 文件删除，并可以删除文件夹本身
	 * @param filePath 路径
	 * @param deleteDir 是否删除文件夹本身
	 */
	public static void deleteFile(String filePath, boolean deleteDir) {
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						// Children are always removed, along with their own folders; deleteDir
						// only decides whether the top folder goes too.
						deleteFile(files[i].getAbsolutePath(), true);
					}
				}
				if (deleteDir) {
					if (!file.isDirectory()) {
						file.delete();
					} else if (file.listFiles().length == 0) {
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 文件大小的格式化
	 * @param mSize 字节数
	 * @return 格式化后的大小
	 */
	public static String formatFileSize(double mSize) {
		double ls = mSize / 1024d;
		// Example: 500 returns "500.0B" because the double is concatenated as is. 1536 divides to
		// 1.5, which is under 1024, so it gives "1.50KB" after rounding half up to two places.
		if (ls < 1)
			return mSize + "B";
		mSize = ls;

		ls = mSize / 1024d;
		if (ls < 1) {
			BigDecimal bg = new BigDecimal(Double.toString(mSize));
			return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "KB";
		}
		mSize = ls;

		ls = mSize / 1024d;
		if (ls < 1) {
			BigDecimal bg = new BigDecimal(Double.toString(mSize));
			return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "MB";
		}
		mSize = ls;

		ls = mSize / 1024d;
		if (ls < 1) {
			BigDecimal bg = new BigDecimal(Double.toString(mSize));
			return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "GB";
		}
		mSize = ls;
		// Every value of 1024 GB or more falls through to TB, with no larger unit.
		BigDecimal bg = new BigDecimal(mSize);
		return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";

	}

}
