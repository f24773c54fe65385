package com.pelvalio.pocketcitymng;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 主界面顶部切换图片的Adapter, 循环显示已下载到本地的图片.
 */
public class ViewFlowAdapter extends BaseAdapter {

	private Context mContext;
	/** 本地图片路径集合 */
	private List<String> mImagePaths;
	/** 图片点击事件, 可为null */
	private View.OnClickListener mOnClickListener;

	public ViewFlowAdapter(Context context, List<String> imagePaths, View.OnClickListener onClickListener) {
		mContext = context;
		mImagePaths = imagePaths;
		mOnClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		// 没有图片时不显示, 有图片时无限循环
		return mImagePaths.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return mImagePaths.get(position % mImagePaths.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String path = (String) getItem(position);
		// 按屏幕宽度缩小解码, 避免内存溢出
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= screenWidth) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
		imageView.setTag(path);
		if (mOnClickListener != null) {
			imageView.setOnClickListener(mOnClickListener);
		}
		return imageView;
	}
}
