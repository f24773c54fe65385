/*
 * QR code screen whose right header button offers to save a bundled image to the gallery. Choosing
 * the dialog's single item runs initTwoImg, which on a new thread decodes "twocode.png" from
 * assets. It then writes the image as a PNG into the DCIM folder of external storage and asks the
 * media scanner to index the file. The file work runs off the UI thread, and each result toast is
 * posted back with runOnUiThread.
 */
package com.pelvalio.pocketcitymng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 二维码显示页面
 */
@EActivity(R.layout.activity_two_code)
public class TwoCodeActivity extends SherlockActivity {
	/**
	 * The which index is ignored because the dialog has only one item, so any item tap starts the
	 * save.
	 */
	private DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			//保存图片文件到指定路径
			initTwoImg();
		}
	};
	
	@ViewById
	TextView   navHeaderTitle;
	@ViewById
	TextView   navHeaderBackBtnText;
	@ViewById
	RelativeLayout navHeaderBackBtn;
	@ViewById
	RelativeLayout navHeaderRightBtn;
	@ViewById
	ImageView navHeaderRightBtnText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 界面初始化
	 */
	@AfterViews
	void initValue(){
		navHeaderTitle.setText("二维码");
	}
	
	@Click
	void navHeaderBackBtn(){
		finish();
	}
	
	/**
	 * 点击右侧按钮，询问是否保存二维码图片
	 */
	@Click
	void navHeaderRightBtn(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setItems shows the question as a single tappable list item rather than yes/no buttons;
        // closing the dialog any other way skips the save.
        builder.setItems(new CharSequence[]{"是否保存二维码图片到相册?"}, dialogOnClickListener);
        builder.create().show();
	}
	
    /**
     * 在后台线程中把二维码图片保存到相册目录
     */  
    protected void initTwoImg() {
    	// The target is the external storage root plus the DCIM folder name, in the form
    	// "<root>/DCIM".
    	String imgFilePath = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM;
		// Decoding and writing happen on a new thread, so the UI thread is not blocked by asset or
		// disk I/O.
		new Thread() {
			@Override
			public void run() {
				Bitmap image = getImageFromAssetsFile("twocode.png");
				saveTwoImageToPhoto(imgFilePath, "twocode.png", image);
			}
		}.start();
    }  
      
    /** 
     * 通过asset获取对应的图片资源  
     * @param fileName asset目录下的文件名  
     * @return Bitmap 
     */  
    protected Bitmap getImageFromAssetsFile(String fileName)  
    {  
       // Stays null if the asset cannot be opened, and decodeStream also yields null for data it
       // cannot decode.
       Bitmap image = null;  
       AssetManager am = getResources().getAssets();  
       try  
       {  
            InputStream is = am.open(fileName);  
            image = BitmapFactory.decodeStream(is);  
            is.close();  
       }  
       catch (IOException e)  
       {  
            e.printStackTrace();  
       }  
  
       return image;  
    }  
    
    protected void saveTwoImageToPhoto(String path, String photoName,
			Bitmap photoBitmap) {
		// When external storage is not mounted, nothing is written and no toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(path);
			// The mkdirs result is not checked; if the folder is still missing, the
			// FileOutputStream below throws FileNotFoundException, which is handled there.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File photoFile = new File(path, photoName);
			
			FileOutputStream fileOutputStream = null;  
	        try {  
	            // The file is created or truncated before the null check, so a null bitmap leaves
	            // an empty file and shows no toast.
	            fileOutputStream = new FileOutputStream(photoFile);  
	            if (photoBitmap != null) {  
	                // The quality value 100 has no effect for PNG, which is lossless.
	                if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,  
	                        fileOutputStream)) { 
	                	fileOutputStream.flush();
	                	//发送广播，通知刷新图库的显示
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						// The scanner broadcast tells the gallery about the new file so it shows
						// up without a rescan.
						Uri uri = Uri.fromFile(new File(path + File.separator
								+ "twocode.png"));
						intent.setData(uri);
						sendBroadcast(intent);
						this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(TwoCodeActivity.this, "图片保存成功", Toast.LENGTH_SHORT).show();
							}
						});  
	                }  
	            }  
	        } catch (FileNotFoundException e) {  
	        	// The partly written or empty file is removed so a broken image is not left in the
	        	// gallery folder.
	        	photoFile.delete();  
	            e.printStackTrace(); 
	            this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(TwoCodeActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
					}
				}); 
	        } catch (IOException e) {  
	        	photoFile.delete();  
	            e.printStackTrace();  
	            this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(TwoCodeActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
					}
				});
	        } finally {  
	            try {  
	                if (fileOutputStream != null) {
	                    fileOutputStream.close();  
	                }
	                if (photoBitmap != null) {
	                    // recycle frees the bitmap's pixel memory; the bitmap was decoded only for
	                    // this write and cannot be drawn afterwards.
	                    photoBitmap.recycle();  
	                }
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        } 
			
		}

	}

}
