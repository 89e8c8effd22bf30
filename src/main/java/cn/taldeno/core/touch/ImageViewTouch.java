/*
 * Image view for full-screen viewing that draws its bitmap through a matrix built from two parts.
 * The base matrix fits and centers the bitmap in the view and is rebuilt on every new bitmap or
 * size change. The supplementary matrix accumulates the user's zoom and pan. Every zoom or pan
 * changes the supplementary matrix and then re-applies the product of the two. Most zoom helpers
 * scale around a point and then call center, which pulls the image back so it is centered or fills
 * the view.
 */
package cn.taldeno.core.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、拖动的ImageView（全屏看图）。
 * 图片先按基础矩阵完整居中显示（mBaseZoom为此时的缩放比），用户的缩放和拖动记在附加矩阵里，
 * getScale()是附加矩阵的缩放比：1为完整显示，范围mMinZoom到mMaxZoom。
 */
public class ImageViewTouch extends ImageView {

	/**
	 * 当前显示的图片
	 */
	public static class BitmapHolder {
		/**
		 * Set only by setImageBitmapResetBase; recycle frees the bitmap unless it is already
		 * recycled, then drops the reference.
		 */
		private Bitmap bitmap;

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void recycle() {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}
	}

	public final BitmapHolder mBitmapDisplayed = new BitmapHolder();
	public float mBaseZoom = 1f;
	public float mMinZoom = 1f;
	public float mMaxZoom = 3f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale to read the supplementary matrix without allocating.
	 */
	private final float[] mValues = new float[9];

	public ImageViewTouch(Context context) {
		super(context);
		// The MATRIX scale type makes the view draw with setImageMatrix instead of fitting the
		// image itself.
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * 最大放大倍数
	 */
	public void setInitialMaxZoom(float maxZoom) {
		// Never below mMinZoom, e.g. setInitialMaxZoom(0.5f) with mMinZoom 1 yields 1.
		mMaxZoom = Math.max(mMinZoom, maxZoom);
	}

	/**
	 * 显示图片并重新计算基础矩阵；resetSupp为true时清除用户的缩放和拖动
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmapDisplayed.bitmap = bitmap;
		if (bitmap == null) {
			setImageDrawable(null);
		} else {
			setImageBitmap(bitmap);
		}
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		// The base matrix depends on the bitmap size, so it is rebuilt after every change; with
		// resetSupp false, the user's zoom and pan stay on top of the new fit.
		updateBaseMatrix();
	}

	public void clear() {
		setImageBitmapResetBase(null, true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit also depends on the view size, so it is redone whenever the view is laid out at
		// a new size.
		updateBaseMatrix();
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		mBaseZoom = 1f;
		Bitmap bitmap = mBitmapDisplayed.bitmap;
		int width = getWidth();
		int height = getHeight();
		if (bitmap != null && width > 0 && height > 0 && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
			// Fit-inside scale: a 2000x1000 bitmap in a 1000x1000 view gives min(0.5, 1) = 0.5,
			// showing 1000x500, then translated by (0, 250) to center it. With no bitmap or a
			// zero-size view, the base stays identity and mBaseZoom stays 1.
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			mBaseZoom = scale;
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
		}
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 图片到视图的完整矩阵（基础矩阵+用户缩放拖动）
	 */
	public Matrix getImageViewMatrix() {
		Matrix matrix = new Matrix(mBaseMatrix);
		// postConcat applies the user's transform after the fit, so pan offsets are in view
		// pixels.
		matrix.postConcat(mSuppMatrix);
		return matrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Reads only the X scale; this class scales the supplementary matrix uniformly, so it
		// equals the Y scale.
		return mValues[Matrix.MSCALE_X];
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 图片比视图小的方向居中，比视图大的方向不留空边
	 */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.bitmap;
		if (bitmap == null) {
			return;
		}
		// Maps the bitmap's bounds through the full matrix to find where it currently sits in view
		// pixels.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = 0;
		float dy = 0;
		if (horizontal) {
			dx = centerDelta(rect.left, rect.right, getWidth());
		}
		if (vertical) {
			dy = centerDelta(rect.top, rect.bottom, getHeight());
		}
		if (dx != 0 || dy != 0) {
			panBy(dx, dy);
		}
	}

	private float centerDelta(float start, float end, int size) {
		// Handles three cases along one axis. Content shorter than the view is centered: start
		// 100, end 500, size 1000 gives (1000-400)/2 - 100 = 200. Longer content with a gap at the
		// start is shifted back to 0, and with a gap at the end it is shifted until its end meets
		// the edge; otherwise it does not move.
		if (end - start < size) {
			return (size - (end - start)) / 2f - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	private void zoomAround(float scale, float x, float y) {
		float current = getScale();
		if (scale <= 0 || current <= 0) {
			return;
		}
		// scale is an absolute supplementary zoom, so it is divided by the current one: going from
		// 2 to 3 posts a factor of 1.5 about (x, y). A non-positive target or current scale is
		// ignored, so no zero or negative factor is posted.
		float delta = scale / current;
		mSuppMatrix.postScale(delta, delta, x, y);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 以视图中心缩放到scale并居中
	 */
	public void zoomTo(float scale) {
		zoomAround(scale, getWidth() / 2f, getHeight() / 2f);
		center(true, true);
	}

	/**
	 * 把点(x, y)移到视图中心后缩放到scale
	 */
	public void zoomToPoint(float scale, float x, float y) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Panning first brings the chosen point to the view center, so the following zoom about
		// the center magnifies around that point.
		panBy(cx - x, cy - y);
		zoomAround(scale, cx, cy);
		center(true, true);
	}

	/**
	 * 以(x, y)为中心缩放到scale，不居中（捏合缩放中）
	 */
	public void zoomToNoCenter(float scale, float x, float y) {
		zoomAround(scale, x, y);
	}

	/**
	 * 同zoomToNoCenter，但scale限制在mMinZoom到mMaxZoom之间
	 */
	public void zoomToNoCenterValue(float scale, float x, float y) {
		// Clamps the scale, e.g. 5 with the default range 1 to 3 becomes 3.
		zoomAround(Math.max(mMinZoom, Math.min(scale, mMaxZoom)), x, y);
	}
}
