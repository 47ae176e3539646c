/*
 * Static helpers for images. decodeSampledBitmap reads a file's dimensions first, uses
 * calculateInSampleSize to pick a reduction factor against 480×800, then decodes at that factor to
 * cut memory use. saveBitmap writes a bitmap as a JPEG to external storage, but only when
 * isExternalStorageMounted reports storage as available.
 */
package com.cyririo.template.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 作用：文件转为 Bitmap 对象及保存 Bitmap 的一些静态方法
 */
public class BitmapUtils {

	/**
	 * 计算压缩比例
	 * 
	 * @param options
	 *            已读取原始宽高的配置对象
	 * @param reqWidth
	 *            要压缩到的宽度
	 * @param reqHeight
	 *            要压缩到的高度
	 * @return 压缩比例
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		// 获取原始图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;

		// 压缩比例
		int inSampleSize = 1;

		// 假如原始图片宽高大于要压缩到的宽高
		if (height > reqHeight || width > reqWidth) {
			// Taking the smaller ratio means less reduction. Example: an image 1920 wide and 1080
			// high gives heightRatio round(1.35)=1 and widthRatio round(4.0)=4, so the factor is 1
			// and the image is decoded at full size.
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);
			// 选择宽与高比例中较小的那个作为压缩比
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// Returns 1, meaning no reduction, when neither side exceeds the target; bounds of zero or
		// below also end up here.
		return inSampleSize;
	}

	/**
	 * 通过图片路径获得被压缩的位图资源
	 * 
	 * @param pathName
	 *            图片路径
	 * @return 压缩后的Bitmap
	 */
	public static Bitmap decodeSampledBitmap(String pathName) {
		// 目标尺寸 480*800
		int reqWidth = 480;
		int reqHeight = 800;
		// One Options object serves both passes: the first fills outWidth and outHeight without
		// allocating pixels, and the second decodes with the computed inSampleSize.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		/**
		 * 不去真的解析图片，只是获取图片的头部信息，包含宽高等
		 * */
		options.inJustDecodeBounds = true;
		// 通过尝试解析 原始头部信息 获得原始的宽高;
		BitmapFactory.decodeFile(pathName, options);

		/**
		 * 调用上面定义的方法计算inSampleSize值;就是获得压缩比例
		 * */
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		/**
		 * 按压缩比例真正解析图片
		 * */
		options.inJustDecodeBounds = false;
		// Returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * 是否挂载sd
	 * @return 已挂载返回true
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount returns false, so saveBitmap skips writing
		// in that state.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 保存图片到本地
	 * @param bitmap 图片
	 * @param path 保存目录
	 * @param fileName 文件名（不含扩展名）
	 */
	public static void saveBitmap(Bitmap bitmap, String path, String fileName) {
		// When storage is not mounted, the call does nothing and reports nothing to the caller.
		if (isExternalStorageMounted()) {
			File saveDir = new File(path);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			File file = new File(path, fileName + ".jpg");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// Quality 100 keeps the most detail at the largest JPEG size; flush runs only when
				// compress reports success.
				if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
					out.flush();
				}
			} catch (FileNotFoundException e) {
				// A file that could not be opened or written is deleted, so no partial image stays
				// behind.
				file.delete();
				e.printStackTrace();
			} catch (IOException e) {
				file.delete();
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
