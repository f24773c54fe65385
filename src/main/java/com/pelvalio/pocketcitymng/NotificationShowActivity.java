/*
 * Displays one message as plain text. After view binding, it sets the header title and hides the
 * unused right button. It then copies the title, content and URL from the launching intent's
 * extras into fields and shows each in its own TextView.
 */
package com.pelvalio.pocketcitymng;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_notification_show)
public class NotificationShowActivity extends SherlockActivity{
    private static final String TAG = NotificationShowActivity.class.getSimpleName();
    /**
     * Callers must store String values under these three keys, because they are read back with
     * getString. Each key is prefixed with this class's full name.
     */
    public static final String INTENT_EXTRA_TITLE = NotificationShowActivity.class.getName() + ".INTENT_EXTRA_TITLE";
    public static final String INTENT_EXTRA_CONTENT = NotificationShowActivity.class.getName() + ".INTENT_EXTRA_CONTENT";
    public static final String INTENT_EXTRA_URL = NotificationShowActivity.class.getName() + ".INTENT_EXTRA_URL";
    
    private String mTitle;
    private String mContent;
    private String mUrl;

    @ViewById
    TextView textTitle;
    @ViewById
    TextView textContent;
    @ViewById
    TextView textUrl;

    @ViewById
    RelativeLayout navHeaderBackBtn;
    @ViewById
    RelativeLayout navHeaderRightBtn;
    @ViewById
    TextView navHeaderBackBtnText;
    @ViewById
    TextView navHeaderTitle;
    @ViewById
    TextView navHeaderRightBtnText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
    }

    @AfterViews
    void initValue() {
        navHeaderTitle.setText("今日消息");
        navHeaderRightBtn.setVisibility(View.INVISIBLE);
        
        // If the intent carries no extras, the three fields stay null and are passed to setText as
        // they are.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTitle = bundle.getString(INTENT_EXTRA_TITLE);
            mContent = bundle.getString(INTENT_EXTRA_CONTENT);
            mUrl = bundle.getString(INTENT_EXTRA_URL);
        }
        
        textTitle.setText(mTitle);
        textContent.setText(mContent);
        textUrl.setText(mUrl);
        
    }
    
    /**
     * The back button in the header closes the screen. The right button is hidden, so its handler
     * only logs if it is ever made visible.
     */
    @Click
    void navHeaderBackBtn() {
        Log.i(TAG, "navHeaderBackBtnClick");
        finish();
    }
    
    @Click
    void navHeaderRightBtn() {
        Log.i(TAG, "navHeaderRightBtnClick");
    }
}
