package com.pelvalio.pocketcitymng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CaseReportTest extends AppTestCase {

	private CaseReportActivity_ openReport() throws Exception {
		MainActivity_ main = startMain();
		main.findViewById(R.id.btnCaseReport).performClick();
		return next(main);
	}

	/** 填写并提交 */
	private void submit(CaseReportActivity_ r, String des, String phone, String address) {
		r.editInfo.setText(des);
		r.editPhoneNumber.setText(phone);
		r.editAddress.setText(address);
		r.findViewById(R.id.navHeaderRightBtn).performClick();
	}

	/** 旧 targetSdk 下启动拍照意图时系统媒体库扫描 EXTRA_OUTPUT (Robolectric 没有媒体库): 答回同一文件 */
	@Implements(MediaStore.class)
	public static class MediaScan {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			return Uri.fromFile(file);
		}
	}

	/** 拍照: 相机把照片写到 EXTRA_OUTPUT 指定的路径 */
	private void takePhoto(CaseReportActivity_ r) throws Exception {
		r.tabPhoto.performClick();
		IntentForResult capture = shadowOf(r).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(r).receiveResult(capture.intent, Activity.RESULT_OK, null);
	}

	/** 选取本地文件 */
	private void pickFile(CaseReportActivity_ r, String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		r.tabLocal.performClick();
		IntentForResult pick = shadowOf(r).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(r).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	private void waitToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@Config(shadows = MediaScan.class)
	public void reportWithPhotoAndFileIsUploadedSavedAndListed() throws Exception {
		CaseReportActivity_ r = openReport();
		takePhoto(r);
		pickFile(r, "voice.mp3");
		assertEquals(2, r.grid.getAdapter().getCount());
		submit(r, "井盖缺失", "13800138000", "重庆市渝北区xx路");
		waitToast("处理成功!");
		// 回到主界面
		Intent back = shadowOf(r).peekNextStartedActivity();
		assertEquals(MainActivity_.class.getName(), back.getComponent().getClassName());
		assertTrue(r.isFinishing());

		JSONArray cases = server.table("cases");
		JSONObject c = cases.getJSONObject(cases.length() - 1);
		assertEquals("13800138000", c.getString("phone"));
		assertEquals("渝北区", c.getString("district_name"));
		assertEquals(((PcmApplication) r.getApplication()).getClient_id(), c.getString("client_id"));
		JSONArray atts = c.getJSONArray("attachmentList");
		assertEquals(2, atts.length());
		assertEquals("1", atts.getJSONObject(0).getString("type"));
		assertEquals("3", atts.getJSONObject(1).getString("type"));
		for (int i = 0; i < 2; i++) {
			// 附件已存到文件服务上
			URL url = new URL("http://127.0.0.1:" + server.getPort() + atts.getJSONObject(i).getString("path"));
			assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
		}

		// 问题查询 → 我的问题 (电话已记住)
		MainActivity_ main2 = next(r);
		main2.findViewById(R.id.btnCaseQuery).performClick();
		CaseQueryActivity_ q = next(main2);
		assertEquals("13800138000", q.editPhoneNumber.getText().toString());
		q.findViewById(R.id.navHeaderRightBtn).performClick();
		final CaseMyActivity_ my = next(q);
		waitFor(() -> my.list.getAdapter() != null && my.list.getAdapter().getCount() > 0);
		View item = my.list.getAdapter().getView(0, null, my.list);
		assertEquals("重庆市渝北区xx路", ((TextView) item.findViewById(R.id.item_line_text1)).getText().toString());
	}

	@Test
	public void reportWithoutAttachmentPostsDirectly() throws Exception {
		CaseReportActivity_ r = openReport();
		// 区字先于市字出现的地址: 区县取市字之后的
		submit(r, "路灯不亮", "13800138000", "广西壮族自治区南宁市青秀区xx路");
		waitToast("处理成功!");
		JSONArray cases = server.table("cases");
		JSONObject c = cases.getJSONObject(cases.length() - 1);
		assertEquals("路灯不亮", c.getString("des"));
		assertEquals("青秀区", c.getString("district_name"));
		assertEquals(0, c.getJSONArray("attachmentList").length());
	}

	@Test
	public void errorsStopTheReport() throws Exception {
		CaseReportActivity_ r = openReport();
		submit(r, "", "13800138000", "重庆市渝北区xx路");
		assertEquals("请填写问题描述!", ShadowToast.getTextOfLatestToast());
		submit(r, "井盖缺失", "", "重庆市渝北区xx路");
		assertEquals("请填写电话号码!", ShadowToast.getTextOfLatestToast());
		submit(r, "井盖缺失", "12800138000", "重庆市渝北区xx路");
		assertEquals("电话号码格式不对!", ShadowToast.getTextOfLatestToast());
		submit(r, "井盖缺失", "13800138000", "渝北区xx路");
		assertEquals("案发位置不完整,请以xx市xx区(县)开始!", ShadowToast.getTextOfLatestToast());
		submit(r, "井盖缺失", "13800138000", "重庆市xx路");
		assertEquals("案发位置不完整,请以xx市xx区(县)开始!", ShadowToast.getTextOfLatestToast());
		// 录像一段, 再选三个文件: 第四个附件被拒
		r.tabVideo.performClick();
		IntentForResult rec = shadowOf(r).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, rec.intent.getAction());
		File video = new File(Environment.getExternalStorageDirectory(), "v.mp4");
		Files.write(video.toPath(), new byte[] { 1 });
		shadowOf(r).receiveResult(rec.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		assertEquals(1, r.grid.getAdapter().getCount());
		for (int i = 1; i < 4; i++) {
			pickFile(r, "f" + i + ".mp3");
		}
		assertEquals("最多上传3张附件", ShadowToast.getTextOfLatestToast());
		assertEquals(3, r.grid.getAdapter().getCount());
	}

	/** 定位替身每次新建 Geocoder, 而 ShadowGeocoder 按实例设地址: 这里统一给出 */
	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	@Test
	@Config(shadows = FixedGeocoder.class)
	public void locationAndMapPickerFillAddress() throws Exception {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(29.61);
		loc.setLongitude(106.52);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		Address addr = new Address(Locale.CHINA);
		addr.setAddressLine(0, "重庆市渝北区金开大道");
		FixedGeocoder.addresses = Collections.singletonList(addr);

		final CaseReportActivity_ r = openReport();
		waitFor(() -> "重庆市渝北区金开大道".equals(r.editAddress.getText().toString()));

		// 地图选点: 已有三个附件, 定位后用户修改地址, 确定
		for (int i = 0; i < 3; i++) {
			pickFile(r, "f" + i + ".mp3");
		}
		r.tabMap.performClick();
		IntentForResult open = shadowOf(r).getNextStartedActivityForResult();
		assertEquals(BaiduMapActivity_.class.getName(), open.intent.getComponent().getClassName());
		final BaiduMapActivity_ map = Robolectric.buildActivity(BaiduMapActivity_.class, open.intent).setup().get();
		waitFor(() -> "重庆市渝北区金开大道".equals(map.editMapAddress.getText().toString()));
		map.editMapAddress.setText("重庆市江北区建新北路");
		map.findViewById(R.id.navHeaderRightBtn).performClick();
		assertTrue(map.isFinishing());
		shadowOf(r).receiveResult(open.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("重庆市江北区建新北路", r.editAddress.getText().toString());
	}

	@Test
	public void longPressOpensOrDeletesAttachment() throws Exception {
		CaseReportActivity_ r = openReport();
		pickFile(r, "a.png");
		pickFile(r, "b.png");
		assertEquals(2, r.grid.getAdapter().getCount());

		r.grid.getOnItemLongClickListener().onItemLongClick(r.grid, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "打开", "删除" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(0);
		Intent view = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());

		r.grid.getOnItemLongClickListener().onItemLongClick(r.grid, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, r.grid.getAdapter().getCount());
	}

	@Test
	public void holdToTalkAddsVoiceAndTooShortIsDropped() throws Exception {
		CaseReportActivity_ r = openReport();
		// 按住说话: 麦克风把录音写入 mVoiceFilePath, 一秒多后松开
		r.tabVoice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Files.write(new File(r.mVoiceFilePath).toPath(), new byte[] { 1, 2, 3 });
		Thread.sleep(1100);
		r.tabVoice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(1, r.grid.getAdapter().getCount());
		// 系统取消触摸(而非松开)同样结束录音
		r.tabVoice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Files.write(new File(r.mVoiceFilePath).toPath(), new byte[] { 1, 2, 3 });
		Thread.sleep(1100);
		r.tabVoice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertEquals(2, r.grid.getAdapter().getCount());
		// 松开太快: 提示并删除录音
		r.tabVoice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Files.write(new File(r.mVoiceFilePath).toPath(), new byte[] { 1 });
		r.tabVoice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("录音时间太短，请重试……", ShadowToast.getTextOfLatestToast());
		assertTrue(!new File(r.mVoiceFilePath).exists());
		assertEquals(2, r.grid.getAdapter().getCount());
	}
}
