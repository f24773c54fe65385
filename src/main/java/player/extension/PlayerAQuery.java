/*
 * Adds an image load to AQuery whose bitmap is produced on a background thread and then set on the
 * UI thread.
 */
package player.extension;

import android.graphics.Bitmap;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;

public class PlayerAQuery extends AQuery {

	public PlayerAQuery(View view) {
		super(view);
	}
	
	public void image(final PlayerAsynBitmap pb) {
		AQUtility.postAsync(new Runnable() {
      @Override
      public void run() {
      	final Bitmap bitmap = pb.getBitmap();
      	AQUtility.post(new Runnable() {
      		@Override
      		public void run() {
      			// A null bitmap leaves the view's current image unchanged.
      			if (bitmap != null) {
      				image(bitmap);
      			}
      		}
      	});
      }
		});
	}

	public static interface PlayerAsynBitmap {
		public Bitmap getBitmap();
	}

}
