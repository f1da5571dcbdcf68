/*
 * Static helpers that read external-storage and data-directory paths, the external-storage mount
 * state and its free space, using Environment and StatFs.
 */
package org.jalvora.lib;

import android.os.Environment;
import android.os.StatFs;

/**
 * HelpTool
 */
public class JalvoraHelper {

	/**
	 * 获取SD卡根目录
	 * 
	 * @return SD卡根目录路径
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return SD卡已挂载时为true
	 */
	public static boolean isSDCardExist() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	/**
	 * 获取Android数据存储的根目录
	 * 
	 * @return 数据目录路径
	 */
	public static String getDataPath() {
		return Environment.getDataDirectory().toString();

	}

	/**
	 * 获取SD卡当前剩余空间，返回值为byte
	 */
	public static long getSDCardAvaliableSize() {
		String path = Environment.getExternalStorageDirectory().toString();// 获取SD卡的目录
		StatFs stat = new StatFs(path);
		int blockNum = stat.getAvailableBlocks();
		int blockSize = stat.getBlockSize();
		// The cast to long before multiplying avoids int overflow: 1,000,000 blocks of 4096 bytes
		// is 4,096,000,000, which is beyond the int range.
		return ((long) blockNum * blockSize);
	}

	
}
