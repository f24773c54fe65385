/*
 * Serves as the app's home screen, with an auto-scrolling image carousel at the top and buttons
 * that open the other screens. onCreate registers the push service and asks NetTransmit to check
 * for an app update. Once the views are bound, initValue sets up the carousel with an empty list,
 * asks the server for image URLs and warns when free external storage is low. loadViewFlowImg
 * stores each carousel image under a temp folder on external storage and rebuilds the adapter once
 * every URL has been either stored or dropped. The share button copies an asset image to external
 * storage before opening the share panel that points at that file.
 */
package com.pelvalio.pocketcitymng;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.actionbarsherlock.app.SherlockActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.igexin.sdk.PushManager;
import com.pelvalio.pocketcitymng.net.NetTransmit;
import com.pelvalio.pocketcitymng.utils.CircleFlowIndicator;
import com.pelvalio.pocketcitymng.utils.MemoryStatus;
import com.pelvalio.pocketcitymng.utils.ViewFlow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 城管通 项目主界面
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends SherlockActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	
	@Bean
	NetTransmit mTransmit;

	@ViewById
	ImageView btnCaseReport, btnCaseQuery, btnCityContacts, btnDealedResult,btnHomePage,btnSet,btnShare;
	
	private static final int SETTING_REQUEST_CODE=1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The screen hides the action bar; onCreate also calls mTransmit, so the injected
		// NetTransmit bean must already be set when this body runs.
		getSupportActionBar().hide();
		
		//注册Push服务
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		//检查App更新
		mTransmit.updateMainCheck();
	}

	@AfterViews
	void initValue() {
		viewFlow = (ViewFlow) findViewById(R.id.viewFlow);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		// The viewFlowList set up below starts empty and is filled asynchronously by
		// loadViewFlowImg, so this count is fixed here rather than taken from the list.
		viewFlow.setmSideBuffer(3); // 实际图片张数
		viewFlow.setTimeSpan(4500);
		viewFlow.setSelection(3 * 1000); // 设置初始位置
		viewFlow.startAutoFlowTimer(); // 启动自动播放
		
		//初始化adapter,初始状态没有任何数据
		viewFlowList = new ArrayList<String>();
		// The adapter starts over the empty list; updateViewFlowImg later builds a new adapter
		// over this same list object once the downloads finish, so viewFlowList must exist before
		// requestViewFlowImg runs.
		viewFlowAdapter = new ViewFlowAdapter(MainActivity.this, viewFlowList, null);
		viewFlow.setAdapter(viewFlowAdapter);
		
		//初始化下载进度条样式
		mTransmit.setActivityProgressStyle();
		
		//请求顶部切换图片
		requestViewFlowImg();
		
		//检查sd卡可用空间
		long availableSpace = MemoryStatus.getAvailableExternalMemorySize();
        // A result of -1 skips the check entirely.
        if (availableSpace != -1L) {
        	// The value is divided by 1024 twice before the compare, so the toast shows for any
        	// value under 1073741824; e.g. 536870912 becomes 512, which is under 1024.
        	if(availableSpace / 1024 / 1024 < 1024) {
        		Toast.makeText(MainActivity.this, "sdcard可用空间为 " +  MemoryStatus.formatSize(availableSpace) + "，请清理sdcard.", Toast.LENGTH_LONG).show();
        	}
        }
	}
    
	ViewFlow viewFlow;
	
	/**
	 * 顶部切换视图集合
	 */
	List<String> viewFlowList;
	
	ViewFlowAdapter viewFlowAdapter;
	 
	/**
	 *  初始化分享功能的图片
	 *  存放在SD卡中的路径为：sdcard/ShareImg/shareimage.png
	 */
	protected void initShareImg() {
		//SD卡路径
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareImg";
		// This name is used both as the asset name and as the file name on storage, and must match
		// the path that showShare hands to the share panel.
		String fileName = "shareimage.png";
		
		//检查文件是否存在
		if (!isFileExist(dir, fileName)) {
			// 从assets中获取真实图片
			Bitmap bmp = getImageFromAssetsFile(fileName);
			// 把图片保存到SD卡中
			savePhotoToSDCard(dir, fileName, bmp);
		} else {
			// An existing file is never rewritten, so a file left from an earlier run is what gets
			// shared.
			Log.i(TAG, "分享图片已经存在");
		}
	}
	
	/**
	 * 判断文件是否存在
	 * @param dir 文件所在目录
	 * @param fileName 文件名
	 */
	protected boolean isFileExist(String dir, String fileName) {
		// A null dir returns false; a null fileName with a non-null dir makes the File constructor
		// throw NullPointerException.
		if (dir != null) {
			File file = new File(dir, fileName);
			if (file.exists()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 从Assets中读取图片
	 * 
	 * @param imageName
	 *            文件名
	 */
	protected Bitmap getImageFromAssetsFile(String imageName) {
		// Stays null if the asset cannot be opened, and BitmapFactory.decodeStream also returns
		// null for data it cannot decode, so callers must accept a null result.
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(imageName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 将图片存入SD卡
	 * 
	 * @param dir  存储的目录
	 * @param fileName  存储的图片的名字
	 * @param photoBitmap 存储的图片的Bitmap
	 */
	protected void savePhotoToSDCard(String dir, String fileName,
			Bitmap photoBitmap) {
		// When external storage is not mounted nothing is written, and showShare then points at a
		// file that does not exist.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = new File(dir);
			if (!path.exists()) {
				path.mkdirs();
			}
			File photoFile = new File(dir, fileName);
			FileOutputStream fileOutputStream = null;
			try {
				// Opening the stream creates the file even when photoBitmap is null, which leaves
				// an empty file that isFileExist will later report as present.
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (FileNotFoundException e) {
				// A file that fails partway is deleted so that a truncated image is not taken as
				// already saved.
				photoFile.delete();
				e.printStackTrace();
			} catch (IOException e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if (photoBitmap != null) {
						// The bitmap is recycled here, so the caller must not use it after this
						// call.
						photoBitmap.recycle();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it always asks first through the dialog.
		showExitDlg(false);
	}
	
	/**
	 * 显示退出对话框
	 */
	private void showExitDlg(boolean isLogout) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button finishes the activity; the negative button just
				// dismisses the dialog.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					MainActivity.this.finish();
				} else{
					dialog.dismiss();
				}
			}
		};
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage("确定退出？");
		bld.setPositiveButton("确定", listener);
		bld.setNegativeButton("取消", listener);
		bld.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Click
	void btnCaseReport() {
		Intent intent = CaseReportActivity_.intent(this).get();
		// setFlags replaces any flags already on the intent; FLAG_ACTIVITY_NO_USER_ACTION stops
		// onUserLeaveHint from being called on this screen during the switch. The same pattern is
		// used for the other screens below.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	@Click
	void btnCaseQuery() {
		Intent intent = CaseQueryActivity_.intent(this).get();		
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	@Click
	void btnCityContacts() {
		Intent intent = CityContactsActivity_.intent(this).get();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	@Click
	void btnDealedResult() {
		Intent intent = ProblemActivity_.intent(this).get();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}
	
	/**
	 * 分享功能
	 */
	@Click
	void btnShare(){
		//初始化分享图片
		initShareImg();
		//分享全部设置
		showShare();
	}	
	
	/**
	 * 显示分享全部方式
	 */
	private void showShare() {
		// ShareSDK is initialised on each share rather than once at start-up.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.push, getString(R.string.pcm_app_name));
		// title标题
		oks.setTitle("城管通下载地址");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://203.0.113.24:1219/PocketCity2015/download.html");
		// text是分享文本
		oks.setText("城管通是一个用于为市民上报类似乱倒垃圾，占道停车等城市污染的管理软件;http://203.0.113.24:1219/PocketCity2015/download.html @市民通");
		
		//分享图片
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShareImg/shareimage.png";
		// This path is the dir and file name written by initShareImg joined together; the two must
		// stay in step.
		oks.setImagePath(dir);
		
		// url链接
		oks.setUrl("http://203.0.113.24:1219/PocketCity2015/download.html");
		// comment是对这条分享的评论
		oks.setComment("城管通是一个用于为市民上报类似乱倒垃圾，占道停车等城市污染的管理软件");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.pcm_app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://203.0.113.24:1219/PocketCity2015/download.html");
		
		// Non-silent mode shows the share editor to the user rather than posting straight away.
		oks.setSilent(false);

		// 启动分享GUI
		oks.show(this);
	}
	
	/**
	 * 显示分享指定的方式
	 */
	public static void shareMsg(Context context, String activityTitle,
			String msgTitle, String msgText, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// An empty or null path sends plain text. A path that is not an existing file leaves the
		// type unset and attaches no stream.
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// FLAG_ACTIVITY_NEW_TASK lets this static helper start the chooser from any Context, not
		// only from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}
	
	/**
	 * 返回主页面
	 */
	@Click
	void btnHomePage(){
		Intent intent=new Intent(this,FragMentActivity.class);
		startActivity(intent);
	}
	
	@Click
	void btnSet(){
		Intent intent=SettingActivity_.intent(this).get();
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// The request code ties the result of the settings screen back to onActivityResult below.
		startActivityForResult(intent, SETTING_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from settings closes this home screen as well; other results and request
		// codes leave it open.
		if(resultCode==RESULT_OK&&requestCode==SETTING_REQUEST_CODE){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void showToast(int resId){
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
	protected void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 向服务器请求获取广告图片列表
	 */
	private void requestViewFlowImg(){
		// The callback fills viewFlowList, which initValue must already have created.
		mTransmit.queryViewFlowImgList(new NetTransmit.ViewFlowImgListCallback() {
			
			@Override
			public void onResult(List<String> viewFlowImgUrlList) {
				// 加载顶部切换图片
				loadViewFlowImg(viewFlowImgUrlList);
			}
		});
	}
	
	/**
	 * 加载顶部滚动图片
	 * @param viewFlowImgUrlList 服务器返回的远程下载路径集合，下载并保存为本地储存路径后刷新Adapter
	 */
	private void loadViewFlowImg(final List<String> viewFlowImgUrlList){
		// The adapter is rebuilt only when viewFlowList reaches the size of viewFlowImgUrlList.
		// For example, with 3 URLs where one is already stored, one downloads and one fails, the
		// failure drops the target to 2 and the list holds 2, so the refresh runs. An empty URL
		// list never triggers a refresh and leaves the carousel empty.
		for (final String viewFlowImgUrl : viewFlowImgUrlList) {
			// 本地存储路径
			final File imgfile = new File(Environment.getExternalStorageDirectory(),
					"temp/" + new File(viewFlowImgUrl).getName());
			// Stored files are reused without downloading them again, so an image changed on the
			// server under the same name is not refreshed.
			if (imgfile.exists()) {
				viewFlowList.add(imgfile.getAbsolutePath());
				if (viewFlowList.size() == viewFlowImgUrlList.size()) {
					updateViewFlowImg();
				}
			} else {
				AQuery mAquery = new AQuery(this);
				//去掉 顶部滚动图片的 转圈进度条
				mAquery.progress(null).download(viewFlowImgUrl, imgfile, new AjaxCallback<File>() {
							@Override
							public void callback(String url, File file, AjaxStatus status) {
								if (file != null) {
									viewFlowList.add(file.getAbsolutePath());
								} else {
									Log.i(TAG, "顶部图片下载失败");
									// 不再等待下载失败的图片
									viewFlowImgUrlList.remove(viewFlowImgUrl);
								}
								if (viewFlowList.size() == viewFlowImgUrlList.size()) {
									updateViewFlowImg();
								}
							}
						});
			}
		}
	}
	
	/**
	 * 刷新顶部切换的图片控件
	 */
	private void updateViewFlowImg(){
		// A fresh adapter is set over the same list rather than notifying the old one.
		viewFlowAdapter = new ViewFlowAdapter(MainActivity.this, viewFlowList, null);
		viewFlow.setAdapter(viewFlowAdapter);
	}
}
