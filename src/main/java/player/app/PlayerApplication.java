/*
 * Application base that sets up logging, puts a crash logger in front of the previous default
 * handler, and trims the image disk cache at startup; subclasses add their own log setup in
 * initLogInfo.
 */
package player.app;

import android.app.Application;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import player.util.Logger;

public abstract class PlayerApplication extends Application {

	private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

	@Override
	public void onCreate() {
		Logger.init("player", 1024);
		initLogInfo();
		// The previous handler is saved first so a crash still reaches it after being logged.
		mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Logger.e("TalkbackApplication crash.", ex);
				mDefaultExceptionHandler.uncaughtException(thread, ex);
			}
		});
		
		//清理磁盘缓存空间，当缓存的路径中文件大小超过3M时，清除文件到2M以下
		AQUtility.cleanCacheAsync(this, 3000000l, 2000000l);
		
		super.onCreate();
	}

	@Override
  public void onLowMemory() {
		//清除BItmapCallBack缓存
		BitmapAjaxCallback.clearCache();
	  super.onLowMemory();
  }

	protected abstract void initLogInfo();

}
