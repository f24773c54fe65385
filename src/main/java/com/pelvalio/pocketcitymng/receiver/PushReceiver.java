/*
 * Handles push broadcasts from the Getui SDK by the integer "action" extra. Action 10001 carries a
 * byte payload that is decoded, parsed as JSON and turned into a system notification. Notification
 * taps open NotificationShowWebActivity with the message's type, id and status. Action 10002
 * carries a client id that is stored on the application object. Notification ids come from a
 * counter kept in the "notifaction" preferences, so ids keep rising across app restarts.
 */
package com.pelvalio.pocketcitymng.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.pelvalio.pocketcitymng.NotificationShowWebActivity;
import com.pelvalio.pocketcitymng.PcmApplication;
import com.pelvalio.pocketcitymng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = PushReceiver.class.getSimpleName();
	private PcmApplication app;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.i(TAG, "GetuiSdk onReceive() action=" + bundle.getInt("action"));
		// Only the two codes below are acted on; any other action value is ignored.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			String appid = bundle.getString("appid");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			Log.d(TAG, "GetuiSdk Got appid:" + appid);
			Log.d(TAG, "GetuiSdk Got taskid:" + taskid);
			Log.d(TAG, "GetuiSdk Got messageid:" + messageid);
			if (payload != null) {
				// The payload bytes are decoded with the platform default charset.
				String data = new String(payload);

				parse_data_send_notifaction(context, data);
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.d(TAG, "GetuiSdk Got cid:" + cid);
			// The application object holds the client id for the rest of the app.
			app = (PcmApplication) context.getApplicationContext();
			app.setClient_id(cid);
			Log.d(TAG, "PcmApplicationcid:" + app.getClient_id());
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the pushed JSON and posts one notification for it, then advances the stored id
	 * counter. The notification is posted even when parsing fails.
	 */
	private void parse_data_send_notifaction(Context context, String data) {

		String title = "";
		String ntfType = null;
		String ntfID = null;
		String ntfStatus = null;
		// getString throws on the first missing key, so later fields stay at their starting
		// values: with "content" absent, title is set but type, id and status remain null and are
		// still put into the intent.
		try {
			JSONObject obj = new JSONObject(data);
			title = obj.getString("title");
			// The content value is read only to require the key; it is not shown.
			obj.getString("content");
			ntfType = obj.getString("type");
			ntfID = obj.getString("id");
			ntfStatus = obj.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences spNotifaction = context.getSharedPreferences(
				"notifaction", Context.MODE_PRIVATE);
		// Starts at 0 when the counter has never been stored.
		int idNotifaction = spNotifaction.getInt("idNotifaction", 0);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.push, title,
				System.currentTimeMillis());

		Intent intent_notifaction = new Intent(context,
				NotificationShowWebActivity.class);
		intent_notifaction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent_notifaction.putExtra(NotificationShowWebActivity.INTENT_EXTRA_TYPE, ntfType);
		intent_notifaction.putExtra(NotificationShowWebActivity.INTENT_EXTRA_ID, ntfID);
		intent_notifaction.putExtra(NotificationShowWebActivity.INTENT_EXTRA_STATUS, ntfStatus);

		// Using the counter as request code keeps each PendingIntent distinct, so
		// FLAG_UPDATE_CURRENT does not overwrite the extras of earlier notifications still on
		// screen.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				idNotifaction, intent_notifaction,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "城管通", title, pendingIntent);
		// Auto-cancel removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		// Notifies with the current value and then stores value plus one; the first push uses id 0
		// and leaves 1 saved.
		manager.notify(idNotifaction, notification);
		idNotifaction += 1;
		SharedPreferences.Editor editor = spNotifaction.edit();
		editor.putInt("idNotifaction", idNotifaction);
		editor.commit();
	}
}
