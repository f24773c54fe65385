// 百度地图的地图绘制是外部渲染器, 这里不重建: 只定位并让用户确认或修改地址.
package com.pelvalio.pocketcitymng;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import player.util.BaiduLocationUtil;

/**
 * 地图选点: 定位当前位置, 确认或修改地址后返回给问题投诉界面
 */
@EActivity(R.layout.activity_baidu_map)
public class BaiduMapActivity extends SherlockActivity {

	private static final String TAG = BaiduMapActivity.class.getSimpleName();

	//导航条
	@ViewById
	RelativeLayout navHeaderBackBtn;
	@ViewById
	TextView navHeaderTitle;
	@ViewById
	RelativeLayout navHeaderRightBtn;
	@ViewById
	TextView navHeaderRightBtnText;

	@ViewById
	EditText editMapAddress;

	private BaiduLocationUtil mBl;
	/**
	 * These stay 0.0 until a fix with a non-empty address arrives. Confirming before that returns
	 * zero coordinates with whatever address the user typed.
	 */
	private double mLatitude;
	private double mLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
	}

	@AfterViews
	void initValue() {
		navHeaderTitle.setText("选择位置");
		navHeaderRightBtnText.setText("确定");
		//百度Sdk获取地理位置
		getAddressByBaiduSDK();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mBl is created only in initValue, so it may be null here.
		if (mBl != null) {
			mBl.stopRequestLocation();
		}
	}

	@Click
	void navHeaderBackBtn() {
		BaiduMapActivity.this.finish();
	}

	/**
	 * 确定: 返回地址和经纬度
	 */
	@Click
	void navHeaderRightBtn() {
		Intent intent = new Intent();
		// The address is read from the edit box when the user confirms, so any edits the user made
		// to the located address are what is returned.
		intent.putExtra(CaseReportActivity.INTENT_EXTRA_ADDRESS, editMapAddress.getText().toString().trim());
		intent.putExtra(CaseReportActivity.INTENT_EXTRA_LATITUDE, mLatitude);
		intent.putExtra(CaseReportActivity.INTENT_EXTRA_LONGITUDE, mLongitude);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 使用百度定位SDK获取地址
	 */
	void getAddressByBaiduSDK() {
		mBl = new BaiduLocationUtil(this, 100, new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation bdLocation) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes without an address are ignored, and the location request keeps running.
				if (location != null && location.getAddrStr() != null && !"".equals(location.getAddrStr())) {
					Log.i(TAG, "接收到baidu location addrStr + " + location.getAddrStr());
					mLatitude = location.getLatitude();
					mLongitude = location.getLongitude();
					// Stops after the first usable fix so that later fixes cannot overwrite an
					// address the user has started editing.
					mBl.stopRequestLocation();
					editMapAddress.setText(location.getAddrStr());
				}
			}
		});
		mBl.startRequestLocation();
	}
}
