/*
 * Shows one news article in a WebView. onCreate keeps the screen on, binds the header, sets up the
 * WebView and reads the "newid" extra, then starts a background thread that waits one second and
 * fetches the article JSON for that id. The thread only stores the fields and posts a message code
 * to the handler, which runs on the main thread because it is created there. Code -1 renders the
 * context.html asset with placeholders filled, 0 shows a network toast and 2 an unknown-error
 * toast.
 */
package com.pelvalio.pocketcitymng;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvalio.pocketcitymng.utils.DataUrlKey;
import com.pelvalio.pocketcitymng.utils.HttpUtil;
import com.pelvalio.pocketcitymng.utils.HttpsConnection;

import java.io.InputStream;

import org.json.JSONObject;

public class NewsDetailActivity extends Activity {
	private WebView mMyWebView;
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	/**
	 * These start empty and are only filled from a successful response, before the -1 message is
	 * sent.
	 */
	private String title="",copyright="",pubDate="",sourse="",description="";
	private String currentNewsID;
	private Thread getNewsDetailThread;
	protected RelativeLayout navHeaderBackBtn,navHeaderRightBtn;
	protected TextView navHeaderBackBtnText,navHeaderTitle,navHeaderRightBtnText;
	private ProgressBar circleProgressBar;
	/**
	 * STOP is not one of the message codes handled by the handler below.
	 */
	protected static final int STOP = 0x10000;	
	private int newId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_news_detail);
		initContentView();
		initWebView();
		initData();
	}
	protected void initWebView() {
		mMyWebView = (WebView) findViewById(R.id.MyWebView);
		// 可以在 WebView 中执行 JavaScript
		mMyWebView.getSettings().setJavaScriptEnabled(true);
		// 可以在 WebView 中进行缩放
		mMyWebView.getSettings().setBuiltInZoomControls(true);
		// 使用广角的 HTML 视窗标籤
		mMyWebView.getSettings().setUseWideViewPort(true);
		// 加载图片和文字，并且维持比例
		mMyWebView.getSettings().setLoadWithOverviewMode(true);
		mMyWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
	protected void initContentView() {
		navHeaderBackBtn = (RelativeLayout) findViewById(R.id.navHeaderBackBtn);
		navHeaderRightBtn = (RelativeLayout) findViewById(R.id.navHeaderRightBtn);
		navHeaderBackBtnText = (TextView) findViewById(R.id.navHeaderBackBtnText);
		navHeaderTitle = (TextView) findViewById(R.id.navHeaderTitle);
		navHeaderRightBtnText = (TextView) findViewById(R.id.navHeaderRightBtnText);
		circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
		

		navHeaderBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsDetailActivity.this.finish();
			}
		});

		navHeaderRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		navHeaderTitle.setText("新闻详情");
        
		navHeaderRightBtn.setVisibility(View.INVISIBLE);
	}
	private void initData(){
		Bundle bundle =this.getIntent().getExtras();
		if(bundle!=null){
			// Bundle.getInt returns 0 when the key is missing, so a missing extra requests id 0.
			newId=bundle.getInt("newid");
		}
		getNewsDetailThread=getThreadInstace();
		getNewsDetailThread.start();
	}
	private Thread getThreadInstace() {
		Thread mThread = new Thread() {
			public void run() {
				// The request starts one second after the thread starts, and the spinner stays
				// visible until a message arrives.
				SystemClock.sleep(1000);
				getNewsDetails(currentNewsID);
			}
		};
		return mThread;
	}
	private void getNewsDetails(String newsid){
		JSONObject returnJsonNews;
		try{
			// The query string is built from newId as read in initData.
			returnJsonNews=HttpsConnection.httpRequest(DataUrlKey.NEWS_DETAIL_URL+"?id="+newId);	
			// success is compared as the text "true". A missing key throws JSONException, which
			// lands in the catch and shows the network toast.
			if(returnJsonNews.getString("success").equals("true")){
				String newsDetailJson=returnJsonNews.getString("NewsDetail");
				JSONObject newsDetail=new JSONObject(newsDetailJson);
				title=newsDetail.getString("title");
				copyright=newsDetail.getString("newsAuthor");
				pubDate=newsDetail.getString("fb_date");
				sourse=newsDetail.getString("newsSource");
				description=newsDetail.getString("content");
				handler.sendEmptyMessage(-1);
			}else{
				handler.sendEmptyMessage(2);
			}
		}catch(Exception e){
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		}
		
	}
	private void setWebView(){
		try {
			// 读取新闻详情的页面模板
			InputStream is = this.getAssets().open("context.html");

			byte[] result = HttpUtil.readInputStream(is);
			// The bytes are decoded with the platform default charset.
			String context = new String(result);
			// Replacements run one after another over the whole page, so placeholder text inside
			// an earlier inserted value, e.g. a title containing @content, is also replaced.
			mMyWebView.loadDataWithBaseURL(null, context.replace("@title", title)
					.replace("@copyright", copyright)
					.replace("@source", sourse)
					.replace("@content", description)
					.replace("@pubdate", pubDate), mimeType, encoding, null);
		} catch (Exception e) {
			// A missing or unreadable template shows the unknown-error toast instead of a blank
			// page.
			handler.sendEmptyMessage(2);
			e.printStackTrace();
		}
		
		
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The spinner is hidden for every message code, including the error ones.
			circleProgressBar.setVisibility(View.GONE);
			if (msg.what == -1) {
				setWebView();
			} else if (msg.what == 0) {
				Toast.makeText(NewsDetailActivity.this,
						"网络连接不可用，请检查你的网络连接",
						Toast.LENGTH_LONG).show();
			}else if (msg.what == 2) {
				Toast.makeText(NewsDetailActivity.this, "抱歉，出现未知异常",
						Toast.LENGTH_LONG).show();
			}
		}
	};
}
