/*
 * Shows each attachment of a report as an 80 dp square thumbnail in a list or grid. getView builds
 * or reuses an ImageView, resets it to a grey placeholder, and passes PlayerAQuery a callback that
 * produces the bitmap. For local files the callback uses the local path. For remote files it
 * reuses a copy under external storage temp/ or downloads one there. It then writes that path back
 * into the shared AttachFile.
 */
package com.pelvalio.pocketcitymng.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.util.AQUtility;
import com.pelvalio.pocketcitymng.R;
import com.pelvalio.pocketcitymng.entity.ReportInfo;

import java.io.File;
import java.util.List;

import player.extension.PlayerAQuery;
import player.util.Logger;
import player.util.MediaFile;
import player.util.PlayerCommonUtil;

public class AttachFilesAdapter extends BaseAdapter {
	private List<ReportInfo.AttachFile> attachFiles;
	private Context context;
	private double density;
	private ProgressDialog mProgress;

	public AttachFilesAdapter(Context context, List<ReportInfo.AttachFile> attachFiles) {
		this.context = context;
		this.attachFiles = attachFiles;
		// Pixels per dp, used to size each cell; with density 2.0 a cell is 80 * 2.0 = 160 px
		// square.
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public int getCount() {
		return attachFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only a new view gets its size and scale type; a reused one already has them.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams((int) (80 * density), (int) (80 * density)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}

		// grey placeholder until the thumbnail is loaded
		imageView.setImageDrawable(new ColorDrawable(Color.parseColor("#cccccc")));

		// A position past the list end keeps just the placeholder.
		if (attachFiles.size() > position) {
			final ReportInfo.AttachFile attachFile = attachFiles.get(position);
			final PlayerAQuery pq = new PlayerAQuery(imageView);
			pq.image(new PlayerAQuery.PlayerAsynBitmap() {

				@Override
				public Bitmap getBitmap() {
					Bitmap bitmap = null;
					// A local file with a null or empty path gets no thumbnail here.
					if (!attachFile.isRemoteFile()) {
						if (!(attachFile.getLocalPath() == null || "".equals(attachFile.getLocalPath()))){
							bitmap = PlayerCommonUtil.getThumbnail(context, attachFile.getLocalPath());
						}
					} else {
						AjaxCallback<File> ab = new AjaxCallback<File>();
						File tempFile;
						try {
							// new File(null) throws, so a remote file with no remote path logs the
							// error and yields no bitmap.
							tempFile = new File(Environment.getExternalStorageDirectory(), "temp/" + new File(attachFile.getRemotePath()).getName());
						} catch (Exception e1) {
							Logger.e(e1);
							return null;
						}
						// A copy from an earlier download is reused, and its path is stored so
						// later calls can read it.
						if (tempFile.exists()) {
							attachFile.setLocalPath(Environment.getExternalStorageDirectory() + "/temp/" + new File(attachFile.getRemotePath()).getName());
							bitmap = PlayerCommonUtil.getThumbnail(context, attachFile.getLocalPath());
						} else {
							// The expiry is 1000*60*60*24 ms, one day, and the body is written
							// straight into tempFile.
							ab.url(attachFile.getRemotePath()).type(File.class).targetFile(tempFile).expire(1000 * 60 * 60 * 24);
							// sync waits for the request, so getResult holds the file, or null if
							// it failed.
							pq.progress(null).sync(ab);
							File file = ab.getResult();
							if (file != null) {
								attachFile.setLocalPath(file.getAbsolutePath());
								bitmap = PlayerCommonUtil.getThumbnail(context, attachFile.getLocalPath());
							} else {
								// A failed download shows the file_download_failed drawable
								// instead of staying blank.
								bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_download_failed);
							}
						}
					}

					// With no thumbnail, an image file is loaded from disk instead, posted through
					// AQUtility to the UI thread with 500 passed as the width.
					if (bitmap == null) {
						if (MediaFile.isImageFileType(attachFile.getLocalPath()) && attachFile.getLocalPath() != null) {
							AQUtility.post(new Runnable() {
								@Override
								public void run() {
									pq.image(new File(attachFile.getLocalPath()), 500);
								}
							});
						}
					}
					return bitmap;
				}
			});
		}
		return imageView;
	}
}
