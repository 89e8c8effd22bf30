/*
 * Renders the children twice per frame, once into an offscreen ARGB bitmap and once onto the real
 * canvas, then uses that bitmap to decide touches. A touch on a pixel with alpha below 128 returns
 * false, so it falls through to views beneath. Until the first dispatchDraw there is no bitmap,
 * and touches get the default handling.
 */
package cn.taldeno.core.view.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.taldeno.core.constant.CorePreferences;

public class TransparentClickThroughLayout extends FrameLayout {

	private Bitmap mContentBitmap = null;
	private Canvas mBitmapCanvas = null;

	public TransparentClickThroughLayout(Context context) {
		super(context);
	}

	public TransparentClickThroughLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransparentClickThroughLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mContentBitmap == null) {
			return super.onTouchEvent(event);
		}

		int x = (int) event.getX(), y = (int) event.getY();
		// touches outside the drawn content (e.g. dragged out of the view) have no pixel to test
		if (x < 0 || y < 0 || x >= mContentBitmap.getWidth() || y >= mContentBitmap.getHeight()) {
			return super.onTouchEvent(event);
		}

		int pixel = mContentBitmap.getPixel(x, y);
		// Shift the ARGB int right 24 bits and mask it: 0x80FF0000 gives 128, which is kept.
		int alpha = (pixel >> 24) & 0x0ff;
		CorePreferences.DEBUG("Clicked alpha: " + alpha);
		// mostly transparent pixels let the touch pass through to views below
		if (alpha < 128) {
			return false;
		}
		
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		CorePreferences.DEBUG("dispatchDraw and save bitmap.");
		int w = canvas.getWidth(), h = canvas.getHeight();
		// Reallocate only when the canvas outgrows the bitmap; a larger bitmap is reused.
		if (mContentBitmap == null || mContentBitmap.getWidth() < w || mContentBitmap.getHeight() < h) {
			CorePreferences.DEBUG("Creating new bitmap with size: " + w + ", " + h);
			mContentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mBitmapCanvas = new Canvas(mContentBitmap);
		} else {
			// Clear the reused bitmap so last frame's pixels can't be hit.
			mBitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		super.dispatchDraw(mBitmapCanvas);
		super.dispatchDraw(canvas);
	}

}
