/*
 * Follows the settings screen and the features it leads to. Each test starts the main activity
 * through AppTestCase and clicks through to the screen under test. openSettings keeps the main
 * activity in a field so later checks can inspect it. Clicks are followed by idle so posted work
 * runs, and results that arrive asynchronously, such as toasts and WebView loads, are polled with
 * waitFor. The notice list and push tests share assertShowsNotice, which builds the web notice
 * screen from an intent and checks its HTML against the assets template.
 */
package com.pelvalio.pocketcitymng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

	/**
	 * Set by openSettings or directly by a test; null until then.
	 */
	private MainActivity_ main;

	private SettingActivity_ openSettings() throws Exception {
		main = startMain();
		main.findViewById(R.id.btnSet).performClick();
		return next(main);
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted to the main looper before the caller asserts.
		idle();
	}

	private String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void waitToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 通知详情页面载入 WebView 的 html: assets/newcontext.html 填入含 text 的内容 */
	private void assertShowsNotice(Intent intent, final String text) throws Exception {
		final NotificationShowWebActivity web = Robolectric.buildActivity(NotificationShowWebActivity.class, intent).setup().get();
		final WebView view = (WebView) web.findViewById(R.id.MyWebView);
		waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
		// The template is read relative to the working directory and split around its @newcontent
		// placeholder. The page must keep the text before and after the placeholder and must
		// contain the expected text.
		String[] html = new String(Files.readAllBytes(Paths.get("assets/newcontext.html")), StandardCharsets.UTF_8).split("@newcontent");
		String data = shadowOf(view).getLastLoadDataWithBaseURL().data;
		assertTrue(data, data.startsWith(html[0]) && data.endsWith(html[1]) && data.contains(text));
		assertEquals(View.GONE, web.findViewById(R.id.circleProgressBar).getVisibility());
	}

	@Test
	public void cleanCacheCheckUpdateAndAbout() throws Exception {
		SettingActivity_ set = openSettings();
		// Waits until main holds three flow entries before counting three files in the temp
		// directory.
		waitFor(() -> main.viewFlowList.size() == 3);
		File temp = new File(Environment.getExternalStorageDirectory(), "temp");
		assertEquals(3, temp.list().length);
		click(set, R.id.btnCleanCache);
		// Cleaning empties the directory but keeps the directory itself, since list() still
		// returns an array.
		assertEquals(0, temp.list().length);
		assertEquals("已清除缓存!", ShadowToast.getTextOfLatestToast());
		click(set, R.id.btnCheckUpdate);
		// The update check answers asynchronously, so the toast is polled.
		waitToast("版本已是最新.");
		click(set, R.id.btnAbout);
		assertEquals("版本：1.0", message());
	}

	@Test
	public void logoutClosesSettingsAndMain() throws Exception {
		SettingActivity_ set = openSettings();
		click(set, R.id.btnLogout);
		assertEquals("确定退出？", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(set.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		// Settings finishing does not finish main. Main finishes only when it receives the
		// RESULT_OK result, delivered here with the settings screen's own intent as the request.
		assertFalse(main.isFinishing());
		shadowOf(main).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertTrue(main.isFinishing());
	}

	@Test
	public void noticesListedAndShown() throws Exception {
		SettingActivity_ set = openSettings();
		click(set, R.id.btnNotification);
		NotificationListActivity_ notices = next(set);
		final ListView list = notices.list;
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("城管通新版上线", ((TextView) row.findViewById(R.id.item_line_text1)).getText().toString());
		assertEquals("推送时间：2014-05-15 09:00:00", ((TextView) row.findViewById(R.id.item_line_text2)).getText().toString());
		shadowOf(list).performItemClick(1);
		Intent show = shadowOf(notices).getNextStartedActivity();
		assertEquals(NotificationShowWebActivity.class.getName(), show.getComponent().getClassName());
		assertShowsNotice(show, "城管通新版已上线，欢迎市民使用并提出意见。");
		// 服务器出错: 停止转圈并提示
		server.setDown(true);
		// Rebuilt from the same intent after setDown, so only the server state differs.
		NotificationShowWebActivity failed = Robolectric.buildActivity(NotificationShowWebActivity.class, show).setup().get();
		waitToast("网络连接不可用，请检查你的网络连接");
		assertEquals(View.GONE, failed.findViewById(R.id.circleProgressBar).getVisibility());
	}

	@Test
	public void pushPostsNotificationsAndSetsClientId() throws Exception {
		startMain();
		Context app = RuntimeEnvironment.getApplication();
		// 类型: 0 案件跟踪, 1 通知, 2 反馈
		String[][] pushes = { { "案件进展", "0", "1", "1", "路边乱倒建筑垃圾。状态: 已受理。处理意见: 已安排执法队员清运" },
				{ "新通知", "1", "2", "", "城管通新版已上线，欢迎市民使用并提出意见。" },
				{ "反馈回复", "2", "1", "", "已在新版中调整按钮大小，感谢反馈。" } };
		for (String[] p : pushes) {
			// Title and content both carry p[0], the notification text. The notice text p[4] is
			// not in the payload, so the page shown must obtain it from outside the push.
			JSONObject payload = new JSONObject().put("title", p[0]).put("content", p[0]).put("type", p[1]).put("id", p[2])
					.put("status", p[3]);
			// setPackage confines the broadcast to this app's receivers; the payload is sent as
			// UTF-8 bytes.
			app.sendBroadcast(new Intent("com.igexin.sdk.action.pocketcitymng").setPackage(app.getPackageName())
					.putExtra("action", 10001).putExtra("payload", payload.toString().getBytes(StandardCharsets.UTF_8)));
			idle();
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification per push, in push order.
		assertEquals(3, shadowOf(nm).size());
		for (int i = 0; i < 3; i++) {
			Notification n = shadowOf(nm).getNotification(i);
			assertEquals("城管通", shadowOf(n).getContentTitle().toString());
			assertEquals(pushes[i][0], shadowOf(n).getContentText().toString());
			// The notification's PendingIntent keeps the intent it was made from, and that intent
			// is used to build the notice screen.
			assertShowsNotice(shadowOf(n.contentIntent).getSavedIntent(), pushes[i][4]);
		}
		// 个推下发 ClientID
		app.sendBroadcast(new Intent("com.igexin.sdk.action.pocketcitymng").setPackage(app.getPackageName())
				.putExtra("action", 10002).putExtra("clientid", "cid-0042"));
		idle();
		// The client id sent with action 10002 is stored on the application object.
		assertEquals("cid-0042", ((PcmApplication) app).getClient_id());
	}

	@Test
	public void twoCodeSavedToDcim() throws Exception {
		SettingActivity_ set = openSettings();
		click(set, R.id.btnTwoCode);
		TwoCodeActivity_ code = next(set);
		click(code, R.id.navHeaderRightBtn);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保存二维码图片到相册?", shadowOf(dlg).getItems()[0].toString());
		File png = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/twocode.png");
		// The file must not exist before the dialog item is chosen, so its later size proves that
		// this save wrote it.
		assertFalse(png.exists());
		shadowOf(dlg).clickOnItem(0);
		waitToast("图片保存成功");
		assertTrue(png.length() > 0);
	}

	@Test
	public void feedbackStoredWithClientId() throws Exception {
		main = startMain();
		click(main, R.id.btnDealedResult);
		ProblemActivity_ p = next(main);
		// Live view of the server's feedback table, which holds one entry before this test submits
		// anything.
		JSONArray feedbacks = server.table("feedbacks");
		// 未选择也未填写
		click(p, R.id.navHeaderRightBtn);
		assertEquals("请选择需要反馈的问题!", ShadowToast.getTextOfLatestToast());
		// A submit with nothing chosen adds no entry.
		assertEquals(1, feedbacks.length());
		p.boxBtnopreation.performClick();
		p.boxBtnspeed.performClick();
		p.problemEdit.setText("按钮太小");
		click(p, R.id.navHeaderRightBtn);
		waitToast("处理成功!");
		JSONObject f = feedbacks.getJSONObject(1);
		// problem_content joins the labels of the checked boxes with commas, in the order they
		// were checked here.
		assertEquals(p.boxBtnopreation.getText() + "," + p.boxBtnspeed.getText(), f.getString("problem_content"));
		assertEquals("按钮太小", f.getString("problem_des"));
		assertEquals(((PcmApplication) p.getApplication()).getClient_id(), f.getString("clientId"));
		assertFalse(f.getString("clientId").isEmpty());
		assertTrue(p.isFinishing());
	}

	@Test
	public void helpGuideSwipesAndCloses() throws Exception {
		SettingActivity_ set = openSettings();
		click(set, R.id.btnDescribtion);
		HomePageActivity home = next(set);
		idle();
		View pages = home.findViewById(R.id.ScrollLayout);
		LinearLayout points = (LinearLayout) home.findViewById(R.id.llayout);
		// The dot for the current page is disabled and the others are enabled, so a disabled dot 0
		// means page 0 is shown.
		assertFalse(points.getChildAt(0).isEnabled());
		// 向左滑动到第二页
		long t = SystemClock.uptimeMillis();
		// A drag from x 300 to x 20 over 100 ms turns the guide one page to the left.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 100, 0));
		assertTrue(points.getChildAt(0).isEnabled());
		assertFalse(points.getChildAt(1).isEnabled());
		assertTrue(points.getChildAt(2).isEnabled());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
