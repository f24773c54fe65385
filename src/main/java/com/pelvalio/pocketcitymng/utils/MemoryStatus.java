/*
 * Reports free external storage in bytes and formats byte counts as KB or MB with thousands
 * separators.
 */
package com.pelvalio.pocketcitymng.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * sdcard存储空间查询
 */
public class MemoryStatus {

	/**
	 * sdcard可用空间(字节), 没有sdcard时返回-1
	 */
	public static long getAvailableExternalMemorySize() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		}
		return -1;
	}

	/**
	 * 格式化大小, 如 1,024MB
	 */
	public static String formatSize(long size) {
		String suffix = null;
		// Divides by 1024 at most twice, truncating each time: 1,500,000,000 bytes become 1464843
		// KB and then 1430 MB, shown as 1,430MB. Values under 1024 get no suffix.
		if (size >= 1024) {
			suffix = "KB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
			}
		}
		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
		// Commas are inserted from the right, every three digits.
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}
		if (suffix != null) {
			resultBuffer.append(suffix);
		}
		return resultBuffer.toString();
	}
}
