package com.pelvalio.pocketcitymng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.pelvalio.pocketcitymng.utils.CircleFlowIndicator;
import com.pelvalio.pocketcitymng.utils.ViewFlow;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

	/** 指示器画出的实心圆点的序号 */
	private static int filledCircle(CircleFlowIndicator indic) {
		// filled[0] ends as the index of the last circle drawn with FILL style, or -1 if none is;
		// filled[1] counts every drawCircle call. It is an array because the anonymous Canvas can
		// only capture effectively final locals.
		final int[] filled = { -1, 0 };
		indic.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				if (paint.getStyle() == Paint.Style.FILL) {
					filled[0] = filled[1];
				}
				filled[1]++;
			}
		});
		// The server supplies three usable images, so the indicator must draw exactly three dots.
		// A dot count that is not taken from the image list fails here.
		assertEquals("每张图片一个圆点", 3, filled[1]);
		return filled[0];
	}

	/** 当前页显示的图片文件 */
	private static String shownImage(MainActivity_ main, ViewFlow flow) {
		String path = (String) flow.getSelectedView().getTag();
		// The flow keeps looping, so the selected position can pass the list size. It is reduced
		// modulo 3 before indexing viewFlowList.
		assertEquals(main.viewFlowList.get(flow.getSelectedItemPosition() % 3), path);
		return path;
	}

	@Test
	public void startShowsTopImagesIndicatorFollowsTimer() throws Exception {
		// 一张图片下载失败: 其余的照样显示
		server.table("topImages").put("/files/top/missing.png");
		final MainActivity_ main = startMain();
		waitFor(() -> main.viewFlowList.size() == 3);
		assertNotNull(((PcmApplication) main.getApplication()).getClient_id());
		final ViewFlow flow = (ViewFlow) main.findViewById(R.id.viewFlow);
		waitFor(() -> flow.getSelectedView() != null);
		CircleFlowIndicator indic = (CircleFlowIndicator) main.findViewById(R.id.viewflowindic);
		// 顶部图片下载到 sdcard temp/
		String first = shownImage(main, flow);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "temp"), new File(first).getParentFile());
		assertTrue(new File(first).length() > 0);
		// The filled dot must match the page shown at start, before the timer has moved anything.
		assertEquals(flow.getSelectedItemPosition() % 3, filledCircle(indic));
		// 定时器每 4.5 秒翻到下一页, 指示器跟随, 循环显示
		for (int i = 1; i <= 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
			assertEquals(i % 3, filledCircle(indic));
			assertEquals(main.viewFlowList.get(i % 3), shownImage(main, flow));
		}
		assertEquals(first, shownImage(main, flow));
	}

	@Test
	public void updateCheckAtStart() throws Exception {
		// 版本相同: 不提示
		MainActivity_ main = startMain();
		waitFor(() -> main.viewFlowList.size() == 3);
		// Five 100 ms pauses, each followed by idle(), give an update check running off the main
		// thread time to post a dialog before the test asserts that none appeared.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			idle();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// 服务器上有新版本
		server.setVersionCode(2);
		final MainActivity_ main2 = startMain();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dlg).getMessage().toString().startsWith("有新版本"));
		assertEquals("稍后再说", dlg.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("立即下载", dlg.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(main2).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1:" + server.getPort() + "/download/PocketCityMng.apk"), view.getData());
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		MainActivity_ main = startMain();
		main.onBackPressed();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出？", shadowOf(dlg).getMessage().toString());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void shareWritesImageAndOpensShareSheet() throws Exception {
		MainActivity_ main = startMain();
		main.findViewById(R.id.btnShare).performClick();
		File img = new File(Environment.getExternalStorageDirectory(), "ShareImg/shareimage.png");
		assertTrue(img.length() > 0);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("城管通下载地址", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("城管通是一个用于为市民上报类似乱倒垃圾，占道停车等城市污染的管理软件"));
		assertEquals(Uri.fromFile(img), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void lowSdcardSpaceWarns() throws Exception {
		// 可用 10 块 x 4096 字节
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
		startMain();
		// 10 available blocks × 4096 bytes = 40960 bytes, and 40960 / 1024 = 40, so the toast
		// reads 40KB. The warning must fire at start for this little free space.
		assertEquals("sdcard可用空间为 40KB，请清理sdcard.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locationAlarmEndsWithLocation() throws Exception {
		PcmApplication app = (PcmApplication) startMain().getApplication();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		app.startRequestLocation();
		// Starting location requests must schedule an alarm, and stopping them must cancel it so
		// nothing is left pending.
		assertNotNull(shadowOf(am).peekNextScheduledAlarm());
		app.stopRequestLocation();
		assertNull(shadowOf(am).peekNextScheduledAlarm());
	}
}
