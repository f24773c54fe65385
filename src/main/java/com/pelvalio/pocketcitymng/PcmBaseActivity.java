/*
 * Shared base screen with a custom navigation header. It hides the action bar whenever content is
 * set and fills the header with default back, title and query labels. Back closes the screen, and
 * the right button shows a toast.
 */
package com.pelvalio.pocketcitymng;

import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity
public class PcmBaseActivity extends SherlockActivity{
    private static final String TAG = PcmBaseActivity.class.getSimpleName();
    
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
    public void onContentChanged() {
        super.onContentChanged();
        // Because this runs on every content change rather than in onCreate, the action bar is
        // hidden right after each setContentView, subclasses included.
        getSupportActionBar().hide();
    }
    
    @AfterViews
    void initValue() {
        navHeaderBackBtnText.setText("返回");
        navHeaderTitle.setText("内容");
        navHeaderRightBtnText.setText("查询");
    }
    
    @Click
    void navHeaderBackBtn() {
        Log.i(TAG, "navHeaderBackBtnClick");
        finish();
    }
    
    @Click
    void navHeaderRightBtn() {
        Log.i(TAG, "navHeaderRightBtnClick");
        // The toast only names this class, so a subclass that needs a real action must override
        // this handler.
        Toast.makeText(this, "PcmBaseActivity", Toast.LENGTH_SHORT).show();
    }
}
