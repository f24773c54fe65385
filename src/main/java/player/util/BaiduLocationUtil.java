/*
 * Wraps a Baidu LocationClient that is created on the first start and reused afterwards. Results
 * go to the listener passed to the constructor. start and stop can each be called repeatedly, and
 * mLocationIsStart makes start do nothing while already running.
 */
package player.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocationUtil {

  private Context mContext;
  private LocationClient locationClient;
  private BDLocationListener mListener;
  private int mScanSpan;
  private boolean mLocationIsStart;

  public BaiduLocationUtil(Context context, int scanSpan, BDLocationListener listener) {
	  mContext = context;
	  mScanSpan = scanSpan;
	  mListener = listener;
  }
  
  private void initLocationClient(int scanSpan) {
	  locationClient = new LocationClient(mContext);
	  locationClient.registerLocationListener(mListener);
	  LocationClientOption option = new LocationClientOption();
	  option.setOpenGps(true);//可选，默认false,设置是否使用gps
	  option.setAddrType("all");//返回的定位结果包含地址信息
	  option.setCoorType("bd09ll");//返回的定位结果是百度经纬度,默认值gcj02
	  // scanSpan comes from the constructor and stays fixed once the client exists, since later
	  // starts reuse the same client.
	  option.setScanSpan(scanSpan);//设置发起定位请求的间隔时间
	  option.disableCache(true);//禁止启用缓存定位
	  option.setPoiNumber(5);	//最多返回POI个数	
	  option.setPoiDistance(1000); //poi查询距离		
	  option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息		
	  option.setProdName("player360"); //设置产品线名称
	  locationClient.setLocOption(option);
  }

	public void startRequestLocation() {
		if (!mLocationIsStart){
			if (locationClient == null) {
				initLocationClient(mScanSpan);
			}
			locationClient.start();
			locationClient.requestLocation();
			mLocationIsStart = true;
		}
	}

	public void stopRequestLocation() {
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
		// The flag is cleared even when the client was never started, so the next start call
		// starts it again.
		mLocationIsStart = false;
	}

}
