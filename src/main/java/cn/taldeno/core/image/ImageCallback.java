/*
 * Callback contract that hands over a Bitmap together with the image URL string it is paired with.
 */
package cn.taldeno.core.image;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void imageLoaded(Bitmap bitmap,String imageUrl);
}
