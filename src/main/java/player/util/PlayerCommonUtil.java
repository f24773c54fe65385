/*
 * Small helpers for the player: random identifiers, a preview bitmap chosen by media type, and
 * decimal-to-text formatting.
 */
package player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.player.library.R;

import java.text.DecimalFormat;
import java.util.UUID;

public class PlayerCommonUtil {
	
	/**
	 * Returns 32 hex characters, which is the 36-character UUID with its four dashes removed.
	 */
	public static String uuid() {

		UUID uuid = UUID.randomUUID();

		return uuid.toString().replace("-", "");

	}
	
	/**
	 * single is a file path classified by MediaFile. Images and videos get a thumbnail from
	 * MediaUtils, and videos also get a triangle overlay from ImageUtils. Audio gets the bundled
	 * music drawable, and any other type returns null.
	 */
	public static Bitmap getThumbnail(Context context, String single) {
        Bitmap bitmap = null;
        if (MediaFile.isImageFileType(single)) {
            bitmap = MediaUtils.getImageThumbnail(context, single);
        } else if (MediaFile.isVideoFileType(single)) {
            bitmap = MediaUtils.getVideoThumbnail(context, single);
            if (bitmap == null) {
                return null;
            } else {
                bitmap = ImageUtils.drawVideoTriangle(context, bitmap);
            }
        } else if (MediaFile.isAudioFileType(single)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_music);
        }
        return bitmap;
    }

    public static String toStr(double dou) {
        // The pattern gives at least one integer digit and between one and eight decimals: 3
        // becomes "3.0", 2.125 stays "2.125", and 0.1234567891 rounds to "0.12345679".
        DecimalFormat df = new DecimalFormat("####0.0#######");
        return df.format(dou);
    }
	
	
}
