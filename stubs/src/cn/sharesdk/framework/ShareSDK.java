// 替身：ShareSDK 分享 SDK 的 cn.sharesdk.framework.ShareSDK，只含 MainActivity 调用的成员。
// 分享交给 Android 系统的分享面板（见 OnekeyShare），这里无需初始化。
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
