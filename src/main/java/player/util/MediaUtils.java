package player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * 图片、视频缩略图
 */
public class MediaUtils {

	/** 缩略图边长(dp) */
	private static final int THUMBNAIL_SIZE = 80;

	/**
	 * 图片缩略图: 按缩略图大小缩小解码
	 */
	public static Bitmap getImageThumbnail(Context context, String path) {
		int size = (int) (THUMBNAIL_SIZE * context.getResources().getDisplayMetrics().density);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= size && options.outHeight / (sampleSize * 2) >= size) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 视频缩略图, 取不到时返回null
	 */
	public static Bitmap getVideoThumbnail(Context context, String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}
}
