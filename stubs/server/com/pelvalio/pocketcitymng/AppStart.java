/*
 * Starts CityServer, builds MainActivity_ under Robolectric, idles the main looper until all top
 * images load or 100 rounds pass, then prints the resulting screen state.
 */
package com.pelvalio.pocketcitymng;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.pelvalio.pocketcitymng.stub.CityServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动命令(mvn -q test -Dtest=AppStart): 启动代替服务器, 让应用指向它, 以 Robolectric 打开
 * 启动界面 MainActivity_, 等待其请求完成后打印主界面显示的内容.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		CityServer server = CityServer.start(RuntimeEnvironment.getApplication());
		System.out.println("代替服务器: http://127.0.0.1:" + server.getPort() + "/");
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		int images = server.table("topImages").length();
		for (int i = 0; i < 100 && main.viewFlowList.size() < images; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		PcmApplication app = (PcmApplication) main.getApplication();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("主界面: " + main.getClass().getSimpleName());
		System.out.println("client id: " + app.getClient_id());
		System.out.println("顶部滚动图片: " + main.viewFlowList.size() + " 张 " + main.viewFlowList);
		System.out.println("最近的提示: " + ShadowToast.getTextOfLatestToast());
		System.out.println("对话框: " + (dialog == null ? "无" : shadowOf(dialog).getMessage()));
	}
}
