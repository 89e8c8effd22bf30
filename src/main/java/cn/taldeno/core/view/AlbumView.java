/*
 * Shows a full-size ViewPager of images and, when the useGallery attribute is set, a thumbnail
 * Gallery along one edge, both fed by the one BaseAlbumAdapter given to setAdapter. Every touch on
 * the pager goes through one listener that routes it to a tap/pan/double-tap detector, a pinch
 * detector and the ViewPager itself, using mOnScale and mOnPagerScoll to keep pinch, pan and page
 * swipes apart. Page swipes and thumbnail clicks both end in setCurrentPosition, which keeps
 * currPos, prePos, pager and gallery in step. A single tap fades the gallery in or out and reports
 * the new fullscreen state to the listener.
 */
package cn.taldeno.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import cn.taldeno.core.R;
import cn.taldeno.core.adapter.BaseAlbumAdapter;
import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.touch.ImageViewTouch;
import cn.taldeno.core.touch.ScaleGestureDetector;

/**
 * 相册浏览视图<br/>
 * 该控件包含一个Gallery和一个ViewPager，Gallery只包含缩略图，供ViewPager切换使用<br/>
 * 控件通过{@link cn.taldeno.core.adapter.BaseAlbumAdapter}适配图片数据
 */
public class AlbumView extends RelativeLayout {
	/**
	 * Length in milliseconds of the thumbnail fade-in and fade-out animations.
	 */
	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;

	/** 切换图片监听器 */
	public interface AlumViewListener {
		/**
		 * 全屏切换后调用
		 * 
		 * @param isFullscreen 是否全屏
		 * @param currentPosition 当前位置
		 */
		void onFullScreen(boolean isFullscreen, int currentPosition);

		/**
		 * 滑动切换后调用
		 * 
		 * @param currentPosition 当前位置
		 */
		void onChange(int currentPosition);
	}

	// 画廊
	private Gallery gallery;
	//缩略图动画
	private AlphaAnimation showAnimation, hideAnimation;
	protected BaseApplication application;
	/**
	 * mOnScale is true from the start of a pinch until the handler clears it 300 ms after the
	 * pinch ends; mOnPagerScoll is set when the pager starts a drag and cleared by any scroll
	 * callback, any other scroll state or ACTION_UP.
	 */
	private boolean mPaused,mOnScale,mOnPagerScoll; // 是否暂停
	private GestureDetector mGestureDetector;
	//缩放手势
	private ScaleGestureDetector mScaleGestureDetector;

	/**
	 * Values for galleryPosition; each is an index into the rules array in init, so LEFT picks
	 * ALIGN_PARENT_LEFT and CENTER_Y picks CENTER_VERTICAL.
	 */
	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;
	public static final int CENTER_X = 4;
	public static final int CENTER_Y = 5;

	//缩略图参数
	private float gallerySpacing;
	/**
	 * -1 means not set, and init then gives the gallery MATCH_PARENT on that axis.
	 */
	private float galleryHeight,galleryWidth;
	private float galleryPaddingLeft,galleryPaddingTop,galleryPaddingRight,galleryPaddingBottom;
	private int galleryPosition;
	// 大图参数
	private float pageMargin;
	private int pageMarginColor;
	/**
	 * -1 marks the drawable and color as not set, so init leaves the pager's margin drawable
	 * alone.
	 */
	private int pageMarginDrawable;
	
	private Context context;
	private BaseAlbumAdapter adapter;
	/**
	 * prePos lets onPageSelected reset the zoom of the page being left; currPos picks the image
	 * that all gestures act on.
	 */
	private int currPos,prePos;
	private ViewPager viewPager;
	private boolean useGallery = false;
	/**
	 * Any message clears mOnScale; onScaleEnd posts one 300 ms after a pinch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mOnScale = false;
		}
	};

	public AlbumView(Context context) {
		super(context);
		// getAttr must run before init, because init reads the sizes, margins, position and
		// useGallery flag that it fills in.
		getAttr(context,null);
		init(context);
	}
	
	public AlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    getAttr(context,attrs);
		init(context);
	}
	
	public AlbumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    getAttr(context,attrs);
		init(context);
	}
	
	/**
	 * Reads the XML attributes into fields; the -1 defaults act as "not set" markers that init
	 * checks, and recycle hands the TypedArray back once all values are copied out.
	 */
	private void getAttr(Context context,AttributeSet attributes){
		TypedArray a = context.obtainStyledAttributes(attributes, R.styleable.AlbumView);
		galleryWidth = a.getDimension(R.styleable.AlbumView_galleryWidth, -1);
		galleryHeight = a.getDimension(R.styleable.AlbumView_galleryHeight, -1);
		gallerySpacing = a.getDimension(R.styleable.AlbumView_gallerySpacing, 0);
		galleryPaddingLeft = a.getDimension(R.styleable.AlbumView_galleryPaddingLeft, 0);
		galleryPaddingTop = a.getDimension(R.styleable.AlbumView_galleryPaddingTop, 0);
		galleryPaddingRight = a.getDimension(R.styleable.AlbumView_galleryPaddingRight, 0);
		galleryPaddingBottom = a.getDimension(R.styleable.AlbumView_galleryPaddingBottom, 0);
		pageMargin = a.getDimension(R.styleable.AlbumView_pageMargin, -1);
		galleryPosition = a.getInt(R.styleable.AlbumView_galleryPosition,BOTTOM);
		pageMarginDrawable = a.getResourceId(R.styleable.AlbumView_pageMarginDrawable, -1);
		pageMarginColor = a.getColor(R.styleable.AlbumView_pageMarginColor, -1);
		useGallery = a.getBoolean(R.styleable.AlbumView_useGallery, false);
		a.recycle();
	}

	/**
	 * 初始化视图，大图铺满，缩略图按galleryPosition放置(默认在下)<br/>
	 * 点击缩略图切换到指定图片，点击大图则切换全屏和正常模式
	 */
	@SuppressWarnings("deprecation")
	public void init(Context context) {

		this.context = context;
		this.application = (BaseApplication) context.getApplicationContext();
		//直接采用其可复用的滑动控件
		viewPager = new ViewPager(context);
		LayoutParams parrams = new LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(parrams);
		if(pageMarginDrawable!=-1){
			viewPager.setPageMarginDrawable(pageMarginDrawable);	
		}
		// This runs after the resource drawable is applied, so when both are given the color
		// replaces the drawable.
		if(pageMarginColor!=-1){
			viewPager.setPageMarginDrawable(new ColorDrawable(pageMarginColor));	
		}
		if(pageMargin!=-1){
			viewPager.setPageMargin((int)pageMargin);	
		}
	
		// 显示缩略图动画
		showAnimation = new AlphaAnimation(0, 1);
		// Keeps the final alpha once the fade ends, so the gallery stays at the end value instead
		// of snapping back.
		showAnimation.setFillAfter(true);
		showAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);

		// 隐藏缩略图动画
		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setFillAfter(true);
		hideAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);

		// The pager is added first so the gallery, added after it, draws on top of the images.
		addView(viewPager);
		
		// 实例化一个空的缩略图，适配器尚未设定
		if(useGallery){
			gallery = new Gallery(context);
			// For example a galleryHeight of 80px gives 80, while the unset value -1 gives
			// MATCH_PARENT.
			int h = galleryHeight>0?(int)galleryHeight:LayoutParams.MATCH_PARENT;
			int w = galleryWidth>0?(int)galleryWidth:LayoutParams.MATCH_PARENT;
			LayoutParams layoutParams = new LayoutParams(w, h);
			int[] rules = {ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL, CENTER_VERTICAL};
			// For example galleryPosition 3 picks ALIGN_PARENT_BOTTOM; a value outside 0 to 5 also
			// falls back to the bottom.
			layoutParams.addRule(galleryPosition>=0 && galleryPosition<rules.length ? rules[galleryPosition] : ALIGN_PARENT_BOTTOM);
			gallery.setLayoutParams(layoutParams);
			gallery.setPadding((int) galleryPaddingLeft, (int) galleryPaddingTop, (int) galleryPaddingRight, (int) galleryPaddingBottom);
			gallery.setSpacing((int)gallerySpacing);
			addView(gallery);
		}
		// 设定大图监听器
		viewPager.setOnPageChangeListener(mPageChangeListener);
		// The touch listener sits on the pager itself; it forwards events to
		// viewPager.onTouchEvent on its own terms and always consumes them.
		setupOnTouchListeners(viewPager);
	}

	private void showControls() {
		if(useGallery){
			gallery.startAnimation(showAnimation);
			gallery.setVisibility(VISIBLE);
		}
		isFullScreen = false;
	}

	private void hideControls() {
		if(useGallery){
			gallery.startAnimation(hideAnimation);
			gallery.setVisibility(GONE);
		}
		isFullScreen = true;
	}

	/**
	 * 设定缩略图和大图的数据
	 * 
	 * @param adapter BaseAlbumAdapter
	 */
	public void setAdapter(BaseAlbumAdapter adapter) {
		this.adapter = adapter;
		// The pager and the gallery take their adapters from the same BaseAlbumAdapter, so their
		// positions refer to the same images.
		viewPager.setAdapter(adapter.getPageAdapter());
		if(useGallery){
			gallery.setAdapter(adapter.getGalleryAdapter());
			// 设定缩略图点击监听器,点击后切换大图
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					setCurrentPosition(position);
				}
			});
			adapter.setGallery(gallery);
		}
	}

	/**
	 * 设定大图监听器，监听到大图切换后，其实同时进行了缩略图切换
	 */
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			ImageViewTouch pre = null;
			try {
				// Lookup failures are swallowed and leave pre null, so no reset happens. Example:
				// moving from page 2 to 3 with prePos 2 resets page 2 to its base zoom.
				if (prePos != position&&prePos>=0) {
					pre = adapter.getImageView(prePos);
				}
			} catch (Exception e) {
			}
			if (pre != null) {
				// 还原图片到原始状态
				pre.setImageBitmapResetBase(pre.mBitmapDisplayed.getBitmap(), true);
			}
			currPos = position;
			// Records position in both currPos and prePos, so the next change sees this page as
			// the one being left, and moves the gallery selection to match.
			setCurrentPosition(position);
			if(alumViewListener!=null){
				alumViewListener.onChange(currPos);
			}
		}

		public void onPageScrolled(int position, float positionOffset, final int positionOffsetPixels) {
			CorePreferences.DEBUG("mOnPagerScoll:"+mOnPagerScoll);
			mOnPagerScoll=false;
		}

		public void onPageScrollStateChanged(int state) {
			//0表示停止，1表示拖动，2表示自动滑动
			CorePreferences.DEBUG("state:"+state);
			// Only a drag marks the pager as scrolling; settling and idle both clear the flag.
			if(state==ViewPager.SCROLL_STATE_DRAGGING){
				mOnPagerScoll=true;
			}else if(state==ViewPager.SCROLL_STATE_SETTLING){
				mOnPagerScoll=false;
			}else{
				mOnPagerScoll=false;	
			}
		}
	};

	private AlumViewListener alumViewListener;
	/**
	 * Reads through the adapter, so it throws until setAdapter has run; the touch listener catches
	 * and logs that.
	 */
	public ImageViewTouch getCurrentImageView() {
		return adapter.getImageView(currPos);
	}

	private void setupOnTouchListeners(View currentImageView) {
		// Below API 7 the scale detector stays null, which is why the touch listener repeats the
		// same version check before using it.
		if (Build.VERSION.SDK_INT >= 7) {
			mScaleGestureDetector = new ScaleGestureDetector(context, new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(context, new MyGestureListener());
		View.OnTouchListener rootTouchListener = new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent e) {
				// Clears the scrolling flag on lift so the next gesture starts with the gesture
				// detector enabled.
				if(e.getAction()==MotionEvent.ACTION_UP){
					mOnPagerScoll=false;
				}
				try{
					CorePreferences.DEBUG("mOnScale:"+mOnScale+",mOnPagerScoll:"+mOnPagerScoll);
					
					// Taps, double taps and pans only reach the gesture detector while no pinch or
					// pager drag is running.
					if(!mOnScale&&!mOnPagerScoll){
						mGestureDetector.onTouchEvent(e);
					}
					//非系统滚动状态且为多点触摸时,交给缩放手势处理
					if (Build.VERSION.SDK_INT >= 7&&!mOnPagerScoll&&e.getPointerCount() >= 2) {
						mScaleGestureDetector.onTouchEvent(e);
					}
					//当前显示的ImageView
					ImageViewTouch currImg = getCurrentImageView();
					//如果未发生缩放
					if(!mOnScale){
						// The matrix maps the bitmap's bounds to the image's on-screen rectangle;
						// without a bitmap the screen size stands in.
						Matrix m = currImg.getImageViewMatrix();
						
						RectF rect = null;
						// 计算图片当前显示区域
						if(currImg.mBitmapDisplayed.getBitmap()!=null){
							rect = new RectF(0, 0, currImg.mBitmapDisplayed.getBitmap().getWidth(), currImg.mBitmapDisplayed.getBitmap().getHeight());
						}else{
							rect = new RectF(0, 0, application.getMetrics().widthPixels, application.getMetrics().heightPixels);
						}
						//使用矩阵映射矩形
						m.mapRect(rect);

						// 图片内容未同时超出左右边界时，交给viewPager处理
						if (!(rect.right > currImg.getWidth() + 0.1) || !(rect.left < -0.1)) {
							try{
								// An ArrayIndexOutOfBoundsException from the pager is ignored so
								// the event still counts as consumed.
								viewPager.onTouchEvent(e);
							}catch(ArrayIndexOutOfBoundsException ae){
							}
						}
					}
				}catch(Exception e1){
					CorePreferences.ERROR(e1);
				}
				//这里不能返回false，必须返回true，因为系统的OnTouchEvent会被覆盖，必须要全部消费完原本的事件，然后是对自定义事件的消费。
				return true;
			}
		};

		// 为大图加载滑动处理
		currentImageView.setOnTouchListener(rootTouchListener);
	}

	/**
	 * 切换至指定位置
	 */
	public void setCurrentPosition(int position) {
		// Saves the old position so onPageSelected can reset that image once setCurrentItem
		// changes the page.
		prePos = currPos;
		currPos = position;
		viewPager.setCurrentItem(currPos);
		if(useGallery){
			gallery.setSelection(currPos);
		}
	}

	private boolean isFullScreen = false;

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		// 单击事件，切换全屏和正常模式
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Each single tap flips between fullscreen and normal; the hide and show methods
			// update isFullScreen themselves.
			if (isFullScreen) {
				showControls();
			} else {
				hideControls();
			}
			if(alumViewListener!=null){
				alumViewListener.onFullScreen(isFullScreen, currPos);
			}
			return true;
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// During a pinch, scroll events are consumed without panning.
			if(mOnScale){
				return true;
			}
			if(mPaused){
				return false;
			}
			
	    	Log.d("MyGestureListener2", "e1:"+e1);
			ImageViewTouch currentImageView = getCurrentImageView();
			// GestureDetector gives the distance as previous minus current position, so negating
			// it moves the image with the finger.
			currentImageView.panBy(-distanceX, -distanceY);
			currentImageView.center(true, true);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPaused) {
				return false;
			}

			// 当前显示的ImageView
			ImageViewTouch currImg = getCurrentImageView();

			// 如果比例小于1，则按照3倍缩放
			if (currImg.mBaseZoom < 1f) {
				// Example: base zoom 0.5, scale 2.5 zooms back to 1; scale 1 zooms to 3 around the
				// tap.
				if (currImg.getScale() > 2F) {
					currImg.zoomTo(1f);
				} else {
					currImg.zoomToPoint(3f, e.getX(), e.getY());
				}
			} else {
				// 真实比例大于最大比例与最小比例的中间值，缩放则缩小为最小比例，否则放大为最大比例
				if (currImg.getScale() > (currImg.mMinZoom + currImg.mMaxZoom) / 2f) {
					currImg.zoomTo(currImg.mMinZoom);
				} else {
					currImg.zoomToPoint(currImg.mMaxZoom, e.getX(), e.getY());
				}
			}

			return true;
		}
	}

	private class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * currentScale is the last scale applied during the pinch; the middle values are the pinch
		 * focus passed to onScale.
		 */
		float currentScale,currentMiddleX,currentMiddleY;
		public void onScaleEnd(ScaleGestureDetector detector) {
			// 当前显示的ImageView
			ImageViewTouch currImg = getCurrentImageView();
			// Clamps the final scale to the image's zoom range before centering it.
			if (currentScale > currImg.mMaxZoom) {
				currimgScaleZoomTo(currImg, currImg.mMaxZoom, false);
			} else if (currentScale < currImg.mMinZoom) {
				currimgScaleZoomTo(currImg, currImg.mMinZoom, false);
			} else {
				currimgScaleZoomTo(currImg, currentScale, true);
			}
			currImg.center(true, true);
			//延迟300毫秒结束缩放状态，避免图片中心化动画未结束时引发内容移动，导致该事件提交到viewPager执行
			CorePreferences.DEBUG("mOnScale.close"+mOnScale);
			handler.sendEmptyMessageDelayed(1, 300);
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			//在面对双点触控事件时，确保按键和滑动不会干扰，使得缩放流畅
			mOnScale = true;
			return true;
		}

		public boolean onScale(ScaleGestureDetector detector,float mx,float my) {
			// 当前显示的ImageView
			ImageViewTouch currImg = getCurrentImageView();	
			// Example: scale 1.5 and factor 1.2 give 1.8, which lies within min 1 and max 3 and is
			// applied as is; factor 2.5 gives 3.75, which is clamped to 3.
			currentScale = currImg.getScale() * detector.getScaleFactor();
			currentMiddleX = mx;
			currentMiddleY = my;
			CorePreferences.DEBUG("currentScale:"+currentScale+",detector.isInProgress():"+detector.isInProgress());
			if (detector.isInProgress()) {
				if (currentScale > currImg.mMaxZoom) {
					currimgScaleZoomTo(currImg, currImg.mMaxZoom, false);
				} else if (currentScale < currImg.mMinZoom) {
					currimgScaleZoomTo(currImg, currImg.mMinZoom, false);
				} else {
					currimgScaleZoomTo(currImg, currentScale, true);
				}
			}
			return true;
		}
		
		/**
		 * 以当前缩放中心把图片缩放到指定比例，并记录该比例
		 * 
		 * @param targetImgView 目标图片
		 * @param scale 缩放比例
		 * @param center true时调用zoomToNoCenter，否则调用zoomToNoCenterValue
		 */
		private void currimgScaleZoomTo(ImageViewTouch targetImgView,float scale,boolean center){
			// Stores the clamped value, so onScaleEnd works from the last scale actually applied
			// rather than the raw product.
			currentScale = scale;
			if(center){
				targetImgView.zoomToNoCenter(scale,currentMiddleX,currentMiddleY);
			}else{
				targetImgView.zoomToNoCenterValue(scale,currentMiddleX,currentMiddleY);
			}
		}
	}

	/**
	 * May be null; every callback checks before calling it.
	 */
	public void setAlbumViewListener(AlumViewListener alumViewListener) {
		this.alumViewListener = alumViewListener;
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		if(fullScreen){
			hideControls();
		}else{
			showControls();
		}
		// hideControls and showControls already set this flag; it is set again here to the value
		// asked for.
		isFullScreen = fullScreen;
	}
}
