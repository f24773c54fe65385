/*
 * Two UI helpers. One maps an exception to a short toast message, and the other posts a status-bar
 * notification that opens a given activity when tapped. Both need a Context from the caller.
 */
package player.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public class NotificationsUtil {



    /**
     * The order of checks matters because SocketTimeoutException and SocketException both extend
     * IOException. The specific cases must therefore come before the generic IOException branch. A
     * null exception gets its own message.
     */
    public static void toastReasonForFailure(Context context, Exception e) {
        if (e == null) {
            Toast.makeText(context, "发生意外的异常，请重试", Toast.LENGTH_SHORT).show();
        } else if (e instanceof SocketTimeoutException) {
            Toast.makeText(context, "网络请求超时", Toast.LENGTH_SHORT).show();
        } else if (e instanceof SocketException) {
            Toast.makeText(context, "服务器无响应!", Toast.LENGTH_SHORT).show();
        } else if (e instanceof IOException) {
            Toast.makeText(context, "网络不可用!", Toast.LENGTH_SHORT).show();
        } else if (e instanceof JSONException) {
            Toast.makeText(context, "消息格式解析错误!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "意外的异常发生，请重试!", Toast.LENGTH_SHORT).show();
        }
    }


    public static void notifycation(Context context, String contentTitle, String contentText, int largeIconResId,
                                    @SuppressWarnings("rawtypes") Class notificationCLS) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the legacy Notification constructor, filled in later by setLatestEventInfo.
        Notification n = new Notification(largeIconResId, contentText, System.currentTimeMillis());
        // Auto-cancel removes the notification once it is tapped, and DEFAULT_ALL adds the default
        // sound, vibration and lights.
        n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        n.defaults = Notification.DEFAULT_ALL;
        n.ledOnMS = 1;
        n.ledOffMS = 0;

        // The MAIN action and LAUNCHER category make the intent match the way the launcher starts
        // the activity.
        Intent intent = new Intent(context, notificationCLS);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        n.setLatestEventInfo(context, contentTitle, contentText, pi);

        // Because the id is fixed at 7, each call replaces the notification posted by the previous
        // call instead of adding another.
        nm.notify(7, n);
    }
}
