/*
 * Loads one notification's detail from the server and shows it as HTML in a WebView. onCreate
 * binds the header, configures the WebView, then reads type, id and status from the intent. It
 * starts a worker thread that waits a second, builds the request URL and calls HttpsConnection.
 * The worker stores the returned HTML fragment in newcontent and posts a result code to the
 * handler. The handler runs on the main thread because it was created there; it hides the progress
 * bar and either fills the page or shows an error toast.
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

public class NotificationShowWebActivity extends Activity{
    private static final String TAG = NotificationShowWebActivity.class.getSimpleName();
    /**
     * Callers put all three extras as Strings. The type chooses the server endpoint used in
     * getNotifactionDetails.
     */
    public static final String INTENT_EXTRA_TYPE = NotificationShowWebActivity.class.getName() + ".INTENT_EXTRA_TYPE";
    public static final String INTENT_EXTRA_ID = NotificationShowWebActivity.class.getName() + ".INTENT_EXTRA_ID";
    public static final String INTENT_EXTRA_STATUS = NotificationShowWebActivity.class.getName() + ".INTENT_EXTRA_STATUS";
    //网络不可用
    private static final int HANDLER_NET_UNCONNECTION = 0;
    //成功设置
    private static final int HANDLER_INIT_WEBVIEW_SUCCESS = -1;
    //未知异常
    private static final int HANDLER_UNKNOWN_ERROR = 2;

    private Thread getNotificationDetailThread;
    final String mimeType = "text/html";
    final String encoding = "utf-8";
    /**
     * The worker thread writes this before posting the success code, and setWebView reads it on
     * the main thread after that message arrives.
     */
    private String newcontent = "";
    
    /**
     * These start as empty strings, but if a bundle is present and lacks a key, getString replaces
     * the value with null.
     */
    private String ntfType = "";
    private String ntfID = "";
    private String ntfStatus = "";
    
    //自定义通用导航头组件
    protected RelativeLayout navHeaderBackBtn;
    protected RelativeLayout navHeaderRightBtn;
    protected TextView navHeaderBackBtnText;
    protected TextView navHeaderTitle;
    protected TextView navHeaderRightBtnText;
    private ProgressBar circleProgressBar;// 进度条
    private WebView mMyWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this page is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before the views are looked up. Both init steps must finish
        // before initData starts the worker, whose reply touches the progress bar and the WebView.
        setContentView(R.layout.activity_notification_show_web);
        // 初始化界面信息
        initContentView();
        // 初始化WebView信息
        initWebView();
		//初始化数据
        initData();
    }

    protected void initContentView() {
        // 初始化导航头控件
        navHeaderBackBtn = (RelativeLayout) findViewById(R.id.navHeaderBackBtn);
        navHeaderRightBtn = (RelativeLayout) findViewById(R.id.navHeaderRightBtn);
        navHeaderBackBtnText = (TextView) findViewById(R.id.navHeaderBackBtnText);
        navHeaderTitle = (TextView) findViewById(R.id.navHeaderTitle);
        navHeaderRightBtnText = (TextView) findViewById(R.id.navHeaderRightBtnText);
        circleProgressBar = (ProgressBar) findViewById(R.id.circleProgressBar);
        // 为导航头组件Button绑定事件
        navHeaderBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationShowWebActivity.this.finish();
            }
        });
        navHeaderRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        navHeaderTitle.setText("通知详情");
        navHeaderRightBtn.setVisibility(View.INVISIBLE);
        
    }
    
    protected void initWebView() {// 初始化网页控件
        mMyWebView = (WebView ) findViewById(R.id.MyWebView);
        // Wide viewport together with overview mode fits wide pages to the screen width. Zoom is
        // enabled with the built-in controls.
        mMyWebView.getSettings().setJavaScriptEnabled(true);
        mMyWebView.getSettings().setSupportZoom(true);
        mMyWebView.getSettings().setBuiltInZoomControls(true);
        mMyWebView.getSettings().setUseWideViewPort(true);
        mMyWebView.getSettings().setLoadWithOverviewMode(true);
        mMyWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	ntfType = bundle.getString(INTENT_EXTRA_TYPE);
        	ntfID = bundle.getString(INTENT_EXTRA_ID);
        	ntfStatus = bundle.getString(INTENT_EXTRA_STATUS);
        }
        // 初始化异步线程
        getNotificationDetailThread = getThreadInstace();
        getNotificationDetailThread.start();
    }

    // 获取异步线程实例
    private Thread getThreadInstace() {

        return new Thread() {
            public void run() {
                // Waits 1000 ms off the main thread before sending the request, so the progress
                // bar shows for at least one second.
                SystemClock.sleep(1000);
                getNotifactionDetails();

            }
        };
    }

    private void getNotifactionDetails() {
        try {
        	String ntfUrl = "";
        	// Type "0" sends id and status, while types "1" and "2" send only the id, each to a
        	// different endpoint. For example, type "1" with id 42 requests NTF_ONLY_URL +
        	// "?id=42".
        	if(ntfType.equals("0")){
        		ntfUrl = DataUrlKey.NTF_CASE_URL + "?id=" + ntfID + "&status=" + ntfStatus;
        	} else if(ntfType.equals("1")){
        		ntfUrl = DataUrlKey.NTF_ONLY_URL + "?id=" + ntfID;
        	} else if(ntfType.equals("2")){
        		ntfUrl = DataUrlKey.FEEDBACK_URL + "?id=" + ntfID;
        	}
            // Any exception in this block, including one from a null type, posts the
            // network-unavailable code.
            JSONObject returnJsonNotifaction = HttpsConnection.httpRequest(ntfUrl);
            // The success flag is compared as the string "true". Any other value posts the
            // unknown-error code and leaves newcontent unchanged.
            if(returnJsonNotifaction.getString("success").equals("true")) {
            	newcontent = returnJsonNotifaction.getString("sendinfo");
            	handler.sendEmptyMessage(HANDLER_INIT_WEBVIEW_SUCCESS);
            } else
            	handler.sendEmptyMessage(HANDLER_UNKNOWN_ERROR);
        } catch (Exception e) {
            handler.sendEmptyMessage(HANDLER_NET_UNCONNECTION);
            e.printStackTrace();
        }

    }
    
    // 显示界面加载信息
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 进度条发布不可见
            circleProgressBar.setVisibility(View.GONE);
            // The progress bar is hidden first for every code, so a later unknown-error message
            // from setWebView just hides it again before showing its toast.
            if (HANDLER_INIT_WEBVIEW_SUCCESS == msg.what) {
            	setWebView();
                
            } else if (HANDLER_NET_UNCONNECTION == msg.what) {
                Toast.makeText(NotificationShowWebActivity.this, "网络连接不可用，请检查你的网络连接",
                        Toast.LENGTH_LONG).show();
            } else if (HANDLER_UNKNOWN_ERROR == msg.what) {
                Toast.makeText(NotificationShowWebActivity.this, "抱歉，出现未知异常",
                        Toast.LENGTH_LONG).show();
            }
        }
    };
    
    private void setWebView() {
    	try {
    		// Reads the HTML template from assets and decodes it with the platform default
    		// charset. Every "@newcontent" placeholder is then replaced with the fetched fragment.
    		InputStream in = getAssets().open("newcontext.html");
    		byte[] tmp = HttpUtil.readInputStream(in);
    		String htmlContent =  new String(tmp);
    		// A null base URL loads the page with about:blank as its base. mimeType and encoding
    		// describe the string passed in.
    		mMyWebView.loadDataWithBaseURL(null, htmlContent.replace("@newcontent", newcontent), mimeType, encoding, null);
        } catch (Exception e) {
        	// A failure posts the unknown-error code back to the same handler, which shows a toast
        	// instead of a page.
        	handler.sendEmptyMessage(HANDLER_UNKNOWN_ERROR);
            e.printStackTrace();
        }
    }
}
