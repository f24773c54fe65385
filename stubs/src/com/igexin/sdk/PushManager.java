// 替身：个推推送 SDK（Getui）的 com.igexin.sdk.PushManager，只含 MainActivity 调用的成员。
// initialize() 为设备注册并像个推服务那样把 ClientID 以广播（action=10002）交给应用的 PushReceiver。
package com.igexin.sdk;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PushManager {
	private static final String ACTION = "com.igexin.sdk.action.pocketcitymng";
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 注册Push服务：取出（首次生成并保存）本设备的ClientID，广播给应用
	 */
	public void initialize(Context context) {
		SharedPreferences sp = context.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
		String cid = sp.getString("clientid", null);
		if (cid == null) {
			// This stub makes up the ClientID locally; the Getui SDK receives it from its push
			// service.
			cid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", cid).commit();
		}
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", cid);
		context.sendBroadcast(intent);
	}
}
