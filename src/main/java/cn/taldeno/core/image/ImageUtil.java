/*
 * Static image helpers for Android views: setting a bitmap with an optional fade-in, loading a
 * remote image into an ImageView through AsyncImageLoader, reading a photo's EXIF rotation, and
 * making a rotated copy of a bitmap. The angle from readPictureDegree can be passed to
 * rotaingImageView to turn a photo upright.
 */
package cn.taldeno.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.taldeno.core.constant.CorePreferences;

import java.io.IOException;

public class ImageUtil {

	/**
	 * 显示图片; animDuration 大于0时以该时长(毫秒)淡入
	 */
	public static void showImage(ImageView imageView, Bitmap bitmap, int animDuration) {
		imageView.setImageBitmap(bitmap);
		if (animDuration > 0) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(animDuration);
			imageView.startAnimation(fadeIn);
		}
	}

	/**
	 * 异步加载网络图片并显示
	 */
	public static void asyncImg(String imageUrl, final ImageView imageView, Context context) {
		// Only a successful, unrecycled bitmap is shown; loading and failure callbacks do nothing,
		// so the view keeps whatever image it already had.
		new AsyncImageLoader(context).loadDrawable(imageView, imageUrl, new ImageViewLoadListener() {

			@Override
			public void imageLoading() {
			}

			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				// Drawing a recycled bitmap throws, so such a bitmap is skipped.
				if (bitmap != null && !bitmap.isRecycled()) {
					// A duration of 0 shows the image without a fade.
					showImage(imageView, bitmap, 0);
				}
			}

			@Override
			public void imageLoadedFailure() {
			}
		}, 1);
	}

	/**
	 * 照片的旋转角度(EXIF)
	 */
	public static int readPictureDegree(String path) {
		try {
			// Only the three rotation values map to an angle; mirrored orientations and a missing
			// tag give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file is logged and treated as unrotated.
			CorePreferences.ERROR(e);
			return 0;
		}
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// filter true smooths the result; for 90 or 270 degrees the new bitmap's width and height
		// are swapped, so 400x300 becomes 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
