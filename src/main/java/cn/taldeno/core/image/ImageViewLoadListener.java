/*
 * Listener contract covering three stages: loading in progress, loaded with the Bitmap and its
 * URL, and failure without details.
 */
package cn.taldeno.core.image;

import android.graphics.Bitmap;

public interface ImageViewLoadListener 
{
	public void imageLoading();
	public void imageLoaded(Bitmap bitmap,String imageUrl);
	public void imageLoadedFailure();
}
