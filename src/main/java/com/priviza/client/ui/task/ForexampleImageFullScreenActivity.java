/*
 * A full-screen viewer that decodes a drawable resource, whose id comes from the launching intent,
 * and shows it in a zoomable touch image view with pinch zoom, drag panning, double-tap zoom and a
 * header bar toggled by single taps. Every touch on the image layout passes through one root
 * listener, which feeds a plain gesture detector and a scale detector. The shared flag mOnScale
 * stops panning while a pinch is under way, and a delayed handler message clears it after the
 * pinch ends. initView must run before initData, because initData starts the hide animation that
 * initView builds.
 */
package com.priviza.client.ui.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.touch.ImageViewTouch;
import cn.taldeno.core.touch.ScaleGestureDetector;

import com.priviza.client.R;

/**
 * 图片浏览的全屏界面
 */
public class ForexampleImageFullScreenActivity extends BaseCommonActivity {
	public static final String INTENT_DATA = "data";

	ImageViewTouch imageView;
	private LinearLayout imageViewLayout;
	private Bitmap bitmap;

	private AlphaAnimation showAnimation;
	private AlphaAnimation hideAnimation;

	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	private boolean mOnScale = false;
	private boolean mOnPagerScoll = false;
	private boolean isFullScreen = true;

	/**
	 * Any message clears the scaling flag. The only message is the delayed one posted at the end
	 * of a pinch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mOnScale = false;
		}
	};

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.im_image_fullscreen);
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
	}

	@Override
	protected void initView() {

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		findViewById(R.id.download).setVisibility(View.GONE);

		imageViewLayout = (LinearLayout) findViewById(R.id.imageViewLayout);

		imageView = new ImageViewTouch(ForexampleImageFullScreenActivity.this);
		ViewGroup.LayoutParams layoutParamsFF = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParamsFF);
		imageViewLayout.addView(imageView);

		// If the intent has no extra, the resource id falls back to 0. A failed decode or display
		// is only logged, so the screen stays open without an image.
		int resId = getIntent().getIntExtra(INTENT_DATA, 0);

		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeResource(getResources(), resId);
			imageView.setImageBitmapResetBase(bitmap, true);
		} catch (Exception e) {
            e.printStackTrace();
		}

		setupOnTouchListeners(imageViewLayout);

		showAnimation = new AlphaAnimation(0, 1);
		showAnimation.setFillAfter(true);
		showAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);

		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setFillAfter(true);
		hideAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
	}

	@Override
	protected void initData() {
		// The header starts hidden, to match isFullScreen being true, so the first single tap
		// shows it.
		findViewById(R.id.head_layout).startAnimation(hideAnimation);
		findViewById(R.id.head_layout).setVisibility(View.INVISIBLE);
	}

	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Clamps the final scale to [mMinZoom, mMaxZoom]. With a max of 3 and a pinch giving
			// 1.5 × 2.4 = 3.6, the scale is set to 3 and applied through the value variant. An
			// in-range scale goes through zoomToNoCenter.
			if (currentScale > imageView.mMaxZoom) {
				currentScale = imageView.mMaxZoom;
				imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
						currentMiddleY);
			} else if (currentScale < imageView.mMinZoom) {
				currentScale = imageView.mMinZoom;
				imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
						currentMiddleY);
			} else {
				imageView.zoomToNoCenter(currentScale, currentMiddleX,
						currentMiddleY);
			}
			imageView.center(true, true);
			CorePreferences.DEBUG("mOnScale.close" + mOnScale);
			// Clear the scaling flag a little later so the trailing touch events are not treated as a scroll
			handler.sendEmptyMessageDelayed(1, 300);
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Raising the flag here makes the root listener stop feeding the plain gesture
			// detector, so two-finger movement is not also read as a pan.
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector, float mx, float my) {
			// The target scale is the view's current scale times this step's factor, centred on
			// the focus point that the detector passes in.
			currentScale = imageView.getScale() * detector.getScaleFactor();
			currentMiddleX = mx;
			currentMiddleY = my;
			CorePreferences.DEBUG("currentScale:" + currentScale
					+ ",detector.isInProgress():" + detector.isInProgress());
			if (detector.isInProgress()) {
				if (currentScale > imageView.mMaxZoom) {
					currentScale = imageView.mMaxZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);

				} else if (currentScale < imageView.mMinZoom) {
					currentScale = imageView.mMinZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else {
					imageView.zoomToNoCenter(currentScale, currentMiddleX,
							currentMiddleY);
				}
			}
			return true;
		}
	}

	private void setupOnTouchListeners(View rootView) {
		// The scale detector exists only on API 7 and later. The same check at its use keeps the
		// null detector from being called on older versions.
		if (android.os.Build.VERSION.SDK_INT >= 7){
			
			mScaleGestureDetector = new ScaleGestureDetector(this,new MyOnScaleGestureListener());
		}

		// This detector replaces the one made in preparedCreate, and it is the one the root
		// listener uses.
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		View.OnTouchListener mRootTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				try {

					CorePreferences.DEBUG("mOnScale:" + mOnScale
							+ ",mOnPagerScoll:" + mOnPagerScoll);
					if (!mOnScale && !mOnPagerScoll) {
						mGestureDetector.onTouchEvent(event);
					}
					if (android.os.Build.VERSION.SDK_INT>=7 && !mOnPagerScoll) {
						mScaleGestureDetector.onTouchEvent(event);

	
					}
					
					if (!mOnScale) {
						Matrix m = imageView.getImageViewMatrix();

						RectF rect;
						if (imageView.mBitmapDisplayed.getBitmap() != null) {
							rect = new RectF(0, 0, imageView.mBitmapDisplayed.getBitmap()
									.getWidth(),
									imageView.mBitmapDisplayed.getBitmap()
											.getHeight());
						} else {
							rect = new RectF(
									0,
									0,
									mApplication.getMetrics().widthPixels,
									mApplication.getMetrics().heightPixels);
						}

						m.mapRect(rect);
					}
				} catch (Exception e) {
                    CorePreferences.ERROR(e);
				}
				// Returning true consumes every event, so the layout keeps receiving the rest of
				// each gesture.
				return true;
			}
		};
		rootView.setOnTouchListener(mRootTouchListener);

	}

	private class MyGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (!mOnScale) {
				Log.d("MyGestureListener2", "e1:" + e1);

				// GestureDetector reports the distance as the previous position minus the current
				// one, so negating it moves the image with the finger. Re-centring afterwards
				// keeps the image from being dragged past the limits the view enforces.
				imageView.panBy(-distanceX, -distanceY);
				imageView.center(true, true);
			}
			return true;

		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Each confirmed single tap fades the header in or out. Fill-after keeps the end
			// alpha, and the visibility change is made to match it.
			if (isFullScreen) {
				findViewById(R.id.head_layout).startAnimation(showAnimation);
				findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
				isFullScreen = false;
			} else {
				findViewById(R.id.head_layout).startAnimation(hideAnimation);
				findViewById(R.id.head_layout).setVisibility(View.INVISIBLE);
				isFullScreen = true;
			}

			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// When the base zoom is below 1, the gesture toggles around fixed scales. At a scale
			// of 2.5, which is above 2, it returns to 1. Otherwise it zooms to 3 at the tap point.
			if (imageView.mBaseZoom < 1f) {
				if (imageView.getScale() > 2F) {
					imageView.zoomTo(1f);
				} else {
					imageView.zoomToPoint(3f, e.getX(), e.getY());
				}
			} else {
				// Otherwise it toggles around the midpoint of the zoom range. With a min of 1 and
				// a max of 4 the midpoint is 2.5: a scale of 3 drops to 1, and a scale of 1 zooms
				// to 4 at the tap point.
				if (imageView.getScale() > (imageView.mMinZoom
						+ imageView.mMaxZoom) / 2) {
					imageView.zoomTo(imageView.mMinZoom);
				} else {
					imageView.zoomToPoint(imageView.mMaxZoom,
							e.getX(), e.getY());
				}
			}

			return true;
		}

	}
}
