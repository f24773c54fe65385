/*
 * Gives folders under external storage, created on first use, and turns a file or content Uri into
 * a filesystem path.
 */
package player.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 存储目录和Uri路径工具
 */
public class PlayerContextUtils {

	/**
	 * 拍照图片目录 sdcard/player/camera
	 */
	public static File getCameraDir() {
		return getSdcardDir("player/camera");
	}

	/**
	 * 录音文件目录 sdcard/player/voice
	 */
	public static File getVoiceDir() {
		return getSdcardDir("player/voice");
	}

	private static File getSdcardDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * content或file类型的Uri转换为文件路径, 取不到时返回null
	 */
	public static String uriToPath(Uri uri, Context context) {
		// File Uris carry the path themselves, so no query is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Content Uris are looked up through the DATA column; the result is null without a cursor,
		// without that column or without rows.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			if (index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(index);
			}
			cursor.close();
		}
		return path;
	}
}
