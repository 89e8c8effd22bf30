/*
 * Wraps the platform's two-finger scale detector behind a listener whose onScale also receives the
 * gesture focus point. Touch events come in through onTouchEvent, and the platform detector calls
 * back through an inner adapter that passes this wrapper, not the platform object, to the
 * listener. The scale factor and progress state are read straight from the platform detector.
 */
package cn.taldeno.core.touch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 双指缩放手势：交给android.view.ScaleGestureDetector识别，
 * 回调onScale时附带缩放中心（两指的中点）。
 */
public class ScaleGestureDetector {

	public interface OnScaleGestureListener {

		/**
		 * 缩放中；mx、my为缩放中心
		 */
		boolean onScale(ScaleGestureDetector detector, float mx, float my);

		boolean onScaleBegin(ScaleGestureDetector detector);

		void onScaleEnd(ScaleGestureDetector detector);
	}

	/**
	 * 空实现，按需覆盖
	 */
	public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector, float mx, float my) {
			// Returning false makes the platform detector keep accumulating the factor from the
			// last handled event instead of resetting it.
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning true accepts the gesture, so onScale and onScaleEnd calls follow.
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	private final android.view.ScaleGestureDetector detector;

	public ScaleGestureDetector(Context context, final OnScaleGestureListener listener) {
		detector = new android.view.ScaleGestureDetector(context,
				new android.view.ScaleGestureDetector.OnScaleGestureListener() {
					@Override
					public boolean onScale(android.view.ScaleGestureDetector d) {
						// The focus is the midpoint of the active pointers and arrives as mx, my.
						return listener.onScale(ScaleGestureDetector.this, d.getFocusX(), d.getFocusY());
					}

					@Override
					public boolean onScaleBegin(android.view.ScaleGestureDetector d) {
						return listener.onScaleBegin(ScaleGestureDetector.this);
					}

					@Override
					public void onScaleEnd(android.view.ScaleGestureDetector d) {
						listener.onScaleEnd(ScaleGestureDetector.this);
					}
				});
		// 双击后拖动的单指缩放会和双击放大冲突，关闭
		detector.setQuickScaleEnabled(false);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	/**
	 * 相对上一次回调的缩放比例
	 */
	public float getScaleFactor() {
		return detector.getScaleFactor();
	}

	public boolean isInProgress() {
		return detector.isInProgress();
	}
}
