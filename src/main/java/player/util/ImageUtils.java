/*
 * Decodes an image into a mutable ARGB_8888 copy and draws an overlay on it: a small image in the
 * top-right corner, a text label on a translucent white box in the top-left corner, or a resource
 * image centered over a thumbnail.
 */
package player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.player.library.R;

import java.io.InputStream;

public class ImageUtils {

  public static Bitmap drawBitmap(InputStream in, Bitmap topBitmap) {
  	Bitmap bitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
  	Canvas c = new Canvas(bitmap);
  	Rect dst = new Rect();
  	dst.top = 0;
  	dst.bottom = topBitmap.getHeight();
  	// The overlay keeps its own size; for a 200-wide image and a 40x30 overlay, dst is left 160,
  	// right 200, top 0, bottom 30.
  	dst.left = bitmap.getWidth() - topBitmap.getWidth();
  	dst.right = bitmap.getWidth();
  	c.drawBitmap(topBitmap, null, dst, null);
  	return bitmap;
  }

	public static Bitmap drawBitmapText(InputStream in, String text, float textSize) {
  	Bitmap bitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
  	Canvas c = new Canvas(bitmap);
  	
  	Paint paint = new Paint();
  	paint.setColor(Color.argb(160, 255, 255, 255));
  	paint.setTextSize(textSize);
  	Rect rect = new Rect();
  	paint.getTextBounds(text, 0, text.length(), rect);
  	// The box is the measured text size placed at the origin, and the baseline is set to its
  	// height so the glyphs sit inside it.
  	c.drawRect(0, 0, rect.width(), rect.height(), paint);
    
  	Paint textPaint = new Paint();
  	textPaint.setTextSize(textSize);
  	textPaint.setColor(Color.BLACK);
  	c.drawText(text, 0, rect.height(), textPaint);
  	return bitmap;
  }

  public static Bitmap drawVideoTriangle(Context context, Bitmap bitmap) {
  	Bitmap videoTop = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_thumbail_top);
  	Bitmap thumbail = bitmap.copy(Bitmap.Config.ARGB_8888, true);
  	// The caller's bitmap is recycled after copying and must not be used again.
  	bitmap.recycle();
  	Canvas c = new Canvas(thumbail);
  	Rect dst = new Rect();
  	// The overlay is a centered square one third of the width; for a 300x200 image, w is 100, left
  	// 100 and top 50.
  	int w = thumbail.getWidth()/3;
  	dst.top = (thumbail.getHeight() - w)/ 2;
  	dst.bottom = dst.top + w;
  	dst.left = (thumbail.getWidth() - w)/ 2;
  	dst.right = dst.left + w;
  	c.drawBitmap(videoTop, null, dst, null);
  	return thumbail;
	}

}
