package com.pelvalio.pocketcitymng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.pelvalio.pocketcitymng.stub.CityServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * 测试基类: 每个测试前启动(或重置)代替服务器并让应用指向它, 提供从主界面出发逐屏打开的帮助方法.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected CityServer server;

	@Before
	public void startServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = CityServer.start(RuntimeEnvironment.getApplication());
	}

	/** 像用户一样从启动界面进入 */
	protected MainActivity_ startMain() throws Exception {
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		idle();
		return main;
	}

	/** 打开 from 刚启动的界面 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("没有打开新界面", intent != null);
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 运行主线程上排队的任务 */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等待网络回调(AQuery 在后台线程请求, 在主线程回调), 直到条件成立 */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("等待超时");
	}
}
