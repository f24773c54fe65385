// 替身：ShareSDK 分享 SDK 的 cn.sharesdk.onekeyshare.OnekeyShare（一键分享），只含 MainActivity.showShare 调用的成员。
// show() 把标题、文本、链接和图片交给 Android 的分享面板（ACTION_SEND 选择器）。
package cn.sharesdk.onekeyshare;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;
	private String imagePath;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Ignored by this stub, like the notification, comment, site and silent setters; ShareSDK's
	 * OnekeyShare keeps them for the share.
	 */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	/**
	 * 打开分享面板
	 */
	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, url == null || text.contains(url) ? text : text + " " + url);
		if (imagePath != null && new File(imagePath).exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		}
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
