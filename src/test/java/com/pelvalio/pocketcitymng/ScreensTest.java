/*
 * Opens every activity listed in the manifest with Robolectric. The few activities that need
 * extras get a prepared intent and the rest get an empty one. The test then checks what the
 * prepared screens show, and how the photo and share screens react to a touch and to a logout
 * confirmation.
 */
package com.pelvalio.pocketcitymng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.pocketcitymng.entity.NotificationInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends AppTestCase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 清单中的每个界面都能从 intent 打开(无缺失资源); 没有代码打开的界面显示 intent 带来的内容 */
	@Test
	public void everyManifestScreenOpens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
		// A real 64x48 PNG on external storage gives PhotoShowActivity a file it can load.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
		NotificationInfo nt = new NotificationInfo();
		nt.setNtTitle("停水通知");
		nt.setNtMessage("明日渝北区部分地区停水。");
		// Activities missing from this map get a bare Intent.
		Map<Class<?>, Intent> extras = new HashMap<Class<?>, Intent>();
		extras.put(NotificationDetailActivity_.class, new Intent().putExtra(NotificationListActivity.INTENT_EXTRA_NOTIFICATION, nt));
		extras.put(NotificationShowActivity_.class, new Intent().putExtra(NotificationShowActivity.INTENT_EXTRA_TITLE, "今日提醒")
				.putExtra(NotificationShowActivity.INTENT_EXTRA_CONTENT, "雨天路滑").putExtra(NotificationShowActivity.INTENT_EXTRA_URL, "http://127.0.0.1/n/1"));
		extras.put(PhotoShowActivity.class, new Intent().putExtra(PhotoShowActivity.INTENT_EXTRA_PHOTO_SHOW, photo.getPath()));
		extras.put(ShareActivity_.class, new Intent());

		Map<Class<?>, Activity> opened = new HashMap<Class<?>, Activity>();
		ActivityInfo[] screens = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : screens) {
			// The manifest name is loaded as a class, so each entry must be a loadable Activity
			// subclass.
			Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
			Intent intent = extras.containsKey(cls) ? extras.get(cls) : new Intent();
			try {
				// setup runs create, start and resume. idle sits inside the try so that failures
				// in posted work are reported under the same activity name.
				opened.put(cls, Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get());
				idle();
			} catch (RuntimeException e) {
				throw new AssertionError(info.name + " 打不开", e);
			}
		}
		// Fails early if a mapped class is not a manifest activity, before the get calls below
		// would return null.
		assertTrue(opened.keySet().containsAll(extras.keySet()));

		Activity detail = opened.get(NotificationDetailActivity_.class);
		assertEquals("停水通知", text(detail, R.id.textTitle));
		assertEquals("明日渝北区部分地区停水。", text(detail, R.id.textContent));
		Activity show = opened.get(NotificationShowActivity_.class);
		assertEquals("今日提醒", text(show, R.id.textTitle));
		assertEquals("雨天路滑", text(show, R.id.textContent));
		assertEquals("http://127.0.0.1/n/1", text(show, R.id.textUrl));
		// 照片显示, 触摸即关闭
		Activity photoShow = opened.get(PhotoShowActivity.class);
		assertNotNull(((ImageView) photoShow.findViewById(R.id.photo_show)).getDrawable());
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN is enough to finish the photo screen.
		photoShow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		assertTrue(photoShow.isFinishing());
		// 分享页面的退出登录
		Activity share = opened.get(ShareActivity_.class);
		share.findViewById(R.id.btnLogout).performClick();
		assertEquals("确定退出？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Showing the dialog does not finish the screen; only the positive button does, and it
		// sets RESULT_OK.
		assertFalse(share.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(share.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
	}
}
