/*
 * Full-screen viewer for one local image. It reads a file path from the launching intent, loads
 * that file into the ImageView through a file URI, and closes on any touch.
 */
package com.pelvalio.pocketcitymng;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;

public class PhotoShowActivity extends Activity {
    public static final String INTENT_EXTRA_PHOTO_SHOW = PhotoShowActivity.class.getName() + ".INTENT_EXTRA_PHOTO_SHOW";
    public ImageView mPhotoShow;
    public String pathName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);
        // initData must run first, because initContentView only loads an image when pathName is
        // non-null.
        initData();
        initContentView();
    }
    
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pathName = bundle.getString(INTENT_EXTRA_PHOTO_SHOW);
        }
    }
    
    protected void initContentView() {
        mPhotoShow = (ImageView) findViewById(R.id.photo_show);
        if(pathName != null) {
            Uri uri = Uri.fromFile(new File(pathName));
            mPhotoShow.setImageURI(uri);
        }
    }
    
    @Override 
    public boolean onTouchEvent(MotionEvent event) { 
        // Any touch event that reaches the activity, even the first down event, finishes it and
        // consumes the event.
        finish();
        return true; 
    } 
    
}
