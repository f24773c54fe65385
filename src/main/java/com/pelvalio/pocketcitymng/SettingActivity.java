/*
 * Settings screen that routes each row tap to an action. Cache clearing and the update check go
 * through NetTransmit, several rows open other activities, and the About and logout rows show
 * dialogs. Logout clears nothing here; it finishes with RESULT_OK so the activity that started
 * this one can act on the result. The contacts row reads the stored account from PcmApplication.
 * Without an account, or when the contacts login returns an empty list, it opens the contacts
 * login screen; otherwise it hands the list to ContactsInfoActivity_.
 */
package com.pelvalio.pocketcitymng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.pelvalio.pocketcitymng.entity.ContactsBean;
import com.pelvalio.pocketcitymng.net.NetTransmit;

import java.io.Serializable;
import java.util.List;

import player.util.Logger;

/**
 * 设置页面
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends SherlockActivity {

	private static final String TAG = SettingActivity.class.getSimpleName();

	@Bean
	NetTransmit        mTransmit;

	@ViewById
	TextView           navHeaderTitle;
	@ViewById
	TextView           navHeaderBackBtnText;
	@ViewById
	RelativeLayout     navHeaderBackBtn;
	@ViewById
	RelativeLayout     navHeaderRightBtn;
	@ViewById
	TextView           navHeaderRightBtnText;

	@ViewById
	LinearLayout       btnCheckUpdate;
	@ViewById
	LinearLayout       btnCleanCache;
	@ViewById
	LinearLayout       btnDescribtion;

	@ViewById
	Button             btnLogout;

	@ViewById
	LinearLayout       btnAbout;

	// 消息列表
	@ViewById
	LinearLayout btnNotification;
	
	// 通讯录列表
	@ViewById
	LinearLayout btnContacts;
	
	// 二维码
	@ViewById
	LinearLayout btnTwoCode;
	
	
	/**
	 * Assigned only in getDeptContactsInfo, so it stays null until the contacts row has been
	 * tapped.
	 */
	private PcmApplication app;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
	}

	@AfterViews
	void initValue(){
		navHeaderTitle.setText("设置");
		// The right header button is hidden, and its click handler only logs.
		navHeaderRightBtn.setVisibility(View.INVISIBLE);
	}
	
	@Click
    void navHeaderBackBtn(){
    	Log.i(TAG, "navHeaderBackBtnClick");
        finish();
    }

    @Click
    void navHeaderRightBtn(){
    	Log.i(TAG, "navHeaderRightBtnClick");
    	
    }
	
    @Click
    void btnCleanCache(){
    	// 清理缓存
    	mTransmit.cleanTempCache();
    }

    @Click
    void btnCheckUpdate(){
    	// 检查更新
    	mTransmit.updateCheck();
    }

    @Click
    void btnDescribtion(){
    	// 软件介绍 - 帮助指引页
    	Intent i = new Intent(this, HomePageActivity.class);
    	startActivity(i);
    }
    
    // 消息列表
    @Click
    void btnNotification(){
    	// AndroidAnnotations activities are launched through the generated subclass whose name
    	// ends in an underscore.
    	Intent i = new Intent(this,NotificationListActivity_.class);
    	startActivity(i);
    }
    
    // 二维码
    @Click
    void btnTwoCode(){
    	Intent intent = new Intent();
        intent.setClass(this, TwoCodeActivity_.class);
        startActivity(intent);
    }
    
    @Click
    void btnAbout(){
    	// 关于
    	showAboutDlg();
    }

    @Click
    void btnLogout(){
    	// 退出登录
    	showExitDlg();
    }
    
  	@Click
  	void btnContacts(){
  		// 通讯录
  		getDeptContactsInfo();
  	}

    /**
     * 关于
     */
    private void showAboutDlg() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 获取包管理器
        PackageManager pm = this.getPackageManager();
        try {
            // 获取包信息
            PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
            builder.setMessage("版本："+packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showExitDlg() {
        DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both dialog buttons share this listener, so the which code tells them apart;
                // only the positive button finishes the screen.
                if(which==DialogInterface.BUTTON_POSITIVE){
                	Intent mIntent = new Intent();   
	            	// The empty intent carries no data; the RESULT_OK code alone tells the caller
	            	// that logout was confirmed.
	            	SettingActivity.this.setResult(RESULT_OK, mIntent);  
	            	finish();
                }
                else{
                    dialog.dismiss();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定退出？");
        builder.setPositiveButton("确定", dialogOnClickListener);
        builder.setNegativeButton("取消", dialogOnClickListener);
        builder.show();
    }
    
    /**
	 * 通讯录系统登录
	 */
	private void getDeptContactsInfo() {
		
		// The cast relies on the manifest's application class being PcmApplication; otherwise it
		// throws ClassCastException.
		app = (PcmApplication) getApplication();
       	String user_account = app.getUser_account();
       	String user_password = app.getUser_password();

		// A null or empty account means no contacts login is stored, so the login screen opens and
		// no network call is made.
		if (user_account == null || "".equals(user_account)) {
			Intent i = new Intent();
	        i.setClass(this, ContactsLoginActivity_.class);
	        startActivity(i);
		}else{
			mTransmit.contactsLogin(user_account, user_password, new NetTransmit.ContactsLoginCallback() {
				@Override
				public void onResult(List<ContactsBean> contactsList) {
					// An empty list is treated as having no permission: a toast explains this and
					// the login screen opens.
					if(contactsList.size()>0){
						Intent intent = new Intent();
				        intent.setClass(SettingActivity.this, ContactsInfoActivity_.class);
				        // putExtra needs a Serializable, and this cast succeeds only when the list
				        // object passed to the callback implements Serializable.
				        intent.putExtra("contactsList", (Serializable)contactsList);
				        startActivity(intent);
					}else{
						Toast.makeText(SettingActivity.this, "你没有权限查看通讯录！", Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
				        i.setClass(SettingActivity.this, ContactsLoginActivity_.class);
				        startActivity(i);
					}
					
				}
			});
		}
        
	}
}
