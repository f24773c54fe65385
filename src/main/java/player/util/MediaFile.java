/*
 * Tells image, video and audio paths apart and gives their MIME type, both by looking up the
 * lower-cased file extension in two static maps filled once in the static block. An unknown or
 * missing extension yields type 0, which none of the predicates match, and the generic
 * application/octet-stream MIME type.
 */
package player.util;

import java.util.HashMap;
import java.util.Locale;

/**
 * 根据文件扩展名判断媒体类型和MIME类型.
 */
public class MediaFile {

	private static final int TYPE_IMAGE = 1;
	private static final int TYPE_VIDEO = 2;
	private static final int TYPE_AUDIO = 3;

	/**
	 * Both maps share their keys because add writes each extension to both.
	 */
	private static final HashMap<String, Integer> sTypeMap = new HashMap<String, Integer>();
	private static final HashMap<String, String> sMimeMap = new HashMap<String, String>();

	private static void add(String ext, int type, String mime) {
		sTypeMap.put(ext, type);
		sMimeMap.put(ext, mime);
	}

	static {
		add("jpg", TYPE_IMAGE, "image/jpeg");
		add("jpeg", TYPE_IMAGE, "image/jpeg");
		add("png", TYPE_IMAGE, "image/png");
		add("gif", TYPE_IMAGE, "image/gif");
		add("bmp", TYPE_IMAGE, "image/x-ms-bmp");
		add("wbmp", TYPE_IMAGE, "image/vnd.wap.wbmp");
		add("webp", TYPE_IMAGE, "image/webp");

		add("mp4", TYPE_VIDEO, "video/mp4");
		add("m4v", TYPE_VIDEO, "video/mp4");
		add("3gp", TYPE_VIDEO, "video/3gpp");
		add("3gpp", TYPE_VIDEO, "video/3gpp");
		add("3g2", TYPE_VIDEO, "video/3gpp2");
		add("avi", TYPE_VIDEO, "video/avi");
		add("wmv", TYPE_VIDEO, "video/x-ms-wmv");
		add("mkv", TYPE_VIDEO, "video/x-matroska");
		add("webm", TYPE_VIDEO, "video/webm");

		add("mp3", TYPE_AUDIO, "audio/mpeg");
		add("m4a", TYPE_AUDIO, "audio/mp4");
		add("aac", TYPE_AUDIO, "audio/aac");
		add("amr", TYPE_AUDIO, "audio/amr");
		add("wav", TYPE_AUDIO, "audio/x-wav");
		add("ogg", TYPE_AUDIO, "application/ogg");
		add("wma", TYPE_AUDIO, "audio/x-ms-wma");
		add("mid", TYPE_AUDIO, "audio/midi");
	}

	private static String getExtension(String path) {
		if (path == null) {
			return null;
		}
		int dot = path.lastIndexOf('.');
		// A dot before the last slash belongs to a folder, so /sdcard/a.b/clip gives null, while
		// photo.JPG gives jpg.
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return null;
		}
		return path.substring(dot + 1).toLowerCase(Locale.ENGLISH);
	}

	private static int getFileType(String path) {
		// A null extension still works, because HashMap accepts a null key and finds nothing; a
		// path ending in a dot gives the empty extension, also unknown.
		Integer type = sTypeMap.get(getExtension(path));
		return type == null ? 0 : type;
	}

	public static boolean isImageFileType(String path) {
		return getFileType(path) == TYPE_IMAGE;
	}

	public static boolean isVideoFileType(String path) {
		return getFileType(path) == TYPE_VIDEO;
	}

	public static boolean isAudioFileType(String path) {
		return getFileType(path) == TYPE_AUDIO;
	}

	/**
	 * 是否为图片、视频或音频文件
	 */
	public static boolean isMedia(String path) {
		return getFileType(path) != 0;
	}

	/**
	 * 文件的MIME类型, 未知类型为application/octet-stream
	 */
	public static String getMime(String path) {
		String mime = sMimeMap.get(getExtension(path));
		return mime == null ? "application/octet-stream" : mime;
	}
}
