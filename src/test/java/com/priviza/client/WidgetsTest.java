/*
 * Checks the library's image-binding helpers and custom views inside Robolectric activities, with
 * images served by the test server. Loads are awaited by polling: shows and similar loops run the
 * main looper in 50 ms steps until a bitmap width or a callback count appears. Touch checks build
 * raw MotionEvents after size has given the view fixed bounds, and listener calls are logged as
 * strings in calls.
 */
package com.priviza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.image.AsyncImageLoader;
import cn.taldeno.core.image.CacheImageUtil;
import cn.taldeno.core.image.ImageLoadedCallback;
import cn.taldeno.core.image.ImageUtil;
import cn.taldeno.core.touch.ImageViewTouch;
import cn.taldeno.core.view.ConfirmDialog;
import cn.taldeno.core.view.GalleryInScrollView;
import cn.taldeno.core.view.HeadNavigateView;
import cn.taldeno.core.view.ScrollViewHorzFling;
import cn.taldeno.core.view.Switch;
import cn.taldeno.core.view.ViewFlow;
import cn.taldeno.core.view.layout.TransparentClickThroughLayout;

import com.priviza.client.ui.me.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 57 (CacheImageUtil), 64 (HeadNavigateView), 65 (ConfirmDialog), 66 (Switch), 67 (the other view helpers). */
public class WidgetsTest extends AppTestBase {

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty log.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * A base URL ending in api.php becomes the same path ending in img/, so img("1.png") names
	 * img/1.png.
	 */
	private String img(String name) {
		return server.getBaseUrl().replace("api.php", "img/") + name;
	}

	/** Runs the main looper until the view shows a bitmap of the given width (the loader's threads are not AsyncTasks). */
	private static int shows(ImageView view, int width) {
		// At most 100 steps of 50 ms. The last width is returned so that a failed assertEquals
		// shows what the view held, with -1 meaning no bitmap.
		for (int i = 0; i < 100 && width(view) != width; i++) {
			run(50);
		}
		return width(view);
	}

	private static int width(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}

	/**
	 * A ViewGroup only gets onInterceptTouchEvent, so the result says whether it would take the
	 * gesture from its children; a plain view gets onTouchEvent. Events come from a pool, hence
	 * the recycle.
	 */
	private static boolean touch(View view, int action, float x, float y, long time) {
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		boolean intercepted = view instanceof ViewGroup ? ((ViewGroup) view).onInterceptTouchEvent(event) : view.onTouchEvent(event);
		event.recycle();
		return intercepted;
	}

	/**
	 * Full dispatch, so a group routes the event to the child under the point.
	 */
	private static void dispatch(View view, int action, float x, float y, long time) {
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * EXACTLY specs give the view fixed bounds at once.
	 */
	private static void size(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	@Test
	public void cacheImageVariantsShowTheDefaultThenTheServersImage() {
		Activity activity = launch(Activity.class, null);
		AsyncImageLoader loader = new AsyncImageLoader(activity);
		// The default bitmap is 64 px wide and each server image here is 240 px wide, so the width
		// tells them apart.
		int def = 64, loaded = 240;

		ImageView plain = new ImageView(activity);
		CacheImageUtil.setCacheImage(plain, img("1.png"), R.drawable.img_default, 1, loader);
		assertEquals(def, width(plain));
		// The default shows with CENTER; when the server image arrives the view switches to FIT_XY
		// and is tagged with its URL.
		assertEquals(ImageView.ScaleType.CENTER, plain.getScaleType());
		assertEquals(loaded, shows(plain, loaded));
		assertEquals(ImageView.ScaleType.FIT_XY, plain.getScaleType());
		assertEquals(img("1.png"), plain.getTag());

		ImageView scaled = new ImageView(activity);
		CacheImageUtil.setCacheImage(scaled, img("2.png"), R.drawable.img_default, 1, loader, ImageView.ScaleType.FIT_CENTER);
		assertEquals(loaded, shows(scaled, loaded));
		assertEquals(ImageView.ScaleType.FIT_CENTER, scaled.getScaleType());

		ImageView screen = new ImageView(activity);
		// With this overload FIT_XY is set before anything loads.
		CacheImageUtil.setCacheImage(screen, img("3.png"), R.drawable.img_default, 1, loader, 0);
		assertEquals(ImageView.ScaleType.FIT_XY, screen.getScaleType());
		assertEquals(loaded, shows(screen, loaded));

		ImageView operated = new ImageView(activity);
		// The operator runs on the loaded bitmap before display, so a 120 px width proves it
		// replaced the 240 px original.
		CacheImageUtil.setCacheImageWithImageOper(operated, img("4.png"), new CacheImageUtil.ImageOperate() {
			@Override
			public Bitmap operate(Bitmap bitmap) {
				return Bitmap.createScaledBitmap(bitmap, 120, 120, false);
			}
		}, activity.getResources(), R.drawable.img_default, 1, loader);
		assertEquals(120, shows(operated, 120));

		ImageView bare = new ImageView(activity);
		CacheImageUtil.setCacheImageWithoutDef(bare, img("5.png"), 1, loader);
		assertNull(bare.getDrawable());
		assertEquals(loaded, shows(bare, loaded));

		ImageView local = new ImageView(activity);
		// The first view already fetched 1.png, so its disk-cache file exists and can be loaded as
		// a local path.
		File file = ((BaseApplication) activity.getApplication()).getDiskCache().getFile(img("1.png"));
		CacheImageUtil.setCacheImageFromLocalFile(local, file.getPath(), R.drawable.img_default, 1, loader);
		assertEquals(loaded, shows(local, loaded));

		ImageViewTouch touch = new ImageViewTouch(activity);
		CacheImageUtil.setTouchImage(touch, img("6.png"), activity.getResources(), R.drawable.img_default_big, 1, loader);
		// ImageViewTouch keeps its bitmap in mBitmapDisplayed, so this loop polls that field
		// instead of using shows.
		for (int i = 0; i < 100 && touch.mBitmapDisplayed.getBitmap().getWidth() != loaded; i++) {
			run(50);
		}
		assertEquals(loaded, touch.mBitmapDisplayed.getBitmap().getWidth());
		assertEquals(def, CacheImageUtil.getResourceBitMap(activity.getResources(), R.drawable.img_default_big).getWidth());

		TextView text = new TextView(activity);
		CacheImageUtil.setCacheTextImage(text, CacheImageUtil.TextImagePosition.left, img("7.png"), loader);
		assertNotNull(text.getCompoundDrawables()[0]);

		final ImageView callback = new ImageView(activity);
		ImageLoadedCallback report = new ImageLoadedCallback() {
			@Override
			public void imageLoadedSuccess() {
				calls.add("ok");
			}

			@Override
			public void imageLoadedFail() {
				calls.add("fail");
			}
		};
		CacheImageUtil.setCacheImage(callback, img("8.png"), 1, loader, report);
		// The same name under files/ rather than img/ is expected to fail. The two loads may
		// finish in either order, so containsAll checks both outcomes without fixing their order.
		CacheImageUtil.setCacheImage(new ImageView(activity), img("8.png").replace("img/", "files/"), 1, loader, report);
		for (int i = 0; i < 100 && calls.size() < 2; i++) {
			run(50);
		}
		assertTrue(calls.toString(), calls.containsAll(Arrays.asList("ok", "fail")));
		// An empty URL must still give exactly one callback, which raises the count to three.
		CacheImageUtil.setCacheImage(new ImageView(activity), "", 1, loader, report);
		run(500);
		assertEquals(3, calls.size());
	}

	@Test
	public void aResourceThatIsNoBitmapGivesNoBitmap() throws InterruptedException {
		final Activity activity = launch(Activity.class, null);
		// Resource id 0 must decode to null rather than throw. The test waits at most ten seconds,
		// and the daemon flag keeps a stuck decode from holding the JVM open.
		Thread decode = new Thread(new Runnable() {
			@Override
			public void run() {
				calls.add("decoded " + CacheImageUtil.getResourceBitMap(activity.getResources(), 0));
			}
		});
		decode.setDaemon(true);
		decode.start();
		decode.join(10000);
		assertEquals(Arrays.asList("decoded null"), calls);
	}

	@Test
	public void aReusedViewShowsTheImageItWasBoundToLast() {
		Activity activity = launch(Activity.class, null);
		// Fetches last.png ahead of time, so the second binding can be served from cache while
		// first.png is still downloading. Once first.png is cached and 200 ms more pass, the view
		// must still carry the later URL.
		new AsyncImageLoader(activity).loadImageFromUrl(img("last.png"), 0, 0, 1);
		ImageView reused = new ImageView(activity);
		ImageUtil.asyncImg(img("first.png"), reused, activity);
		ImageUtil.asyncImg(img("last.png"), reused, activity);
		for (int i = 0; i < 100 && !((BaseApplication) activity.getApplication()).getDiskCache().exists(img("first.png")); i++) {
			run(50);
		}
		run(200);
		assertEquals(img("last.png"), reused.getTag());
	}

	@Test
	public void noImageModeFromSettingsKeepsTheDefaultImage() {
		Activity settings = launch(SettingActivity.class, null);
		((CheckBox) settings.findViewById(R.id.enable_img_box)).performClick();
		ImageView view = new ImageView(settings);
		CacheImageUtil.setCacheImage(view, img("9.png"), R.drawable.img_default, 1, new AsyncImageLoader(settings));
		run(1000);
		assertEquals(64, width(view));
		assertNull(view.getTag());
	}

	@Test
	public void headerBarShowsItsAttributesAndBackCloses() {
		Activity settings = launch(SettingActivity.class, null);
		HeadNavigateView head = (HeadNavigateView) settings.findViewById(R.id.head_view);
		assertEquals("设置", head.getTv_center().getText().toString());
		assertEquals("返回", head.getBtn_left().getText().toString());
		assertEquals(View.GONE, head.getBtn_right().getVisibility());
		head.getBtn_left().performClick();
		assertTrue(settings.isFinishing());

		// #ff0000ff is opaque blue in ARGB, equal to Color.BLUE, and a right button given text
		// shows it in white.
		head = new HeadNavigateView(settings, Robolectric.buildAttributeSet().addAttribute(R.attr.tv_title, "米箱")
				.addAttribute(R.attr.btn_rightText, "不使用").addAttribute(R.attr.title_color, "#ff0000ff")
				.addAttribute(R.attr.left_drawable, "@drawable/back_arrow").build());
		assertEquals(Color.BLUE, head.getTv_center().getCurrentTextColor());
		assertEquals("不使用", head.getBtn_right().getText().toString());
		assertEquals(Color.WHITE, head.getBtn_right().getCurrentTextColor());
		assertEquals(View.VISIBLE, head.getBtn_left().getVisibility());
		head.setTvTitleText("米箱(2)");
		assertEquals(Color.BLUE, head.getTv_center().getCurrentTextColor());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void headerBarMadeInCodeOrSizedInSpShowsItsTitleAndBackground() {
		Activity settings = launch(SettingActivity.class, null);
		HeadNavigateView head = new HeadNavigateView(settings);
		head.setTvTitleText("米箱");
		assertEquals(Color.WHITE, head.getTv_center().getCurrentTextColor());
		assertEquals(36f, head.getTv_center().getTextSize(), 0.01f);
		head.setBg_drawable(R.drawable.img_default);
		assertEquals(R.drawable.img_default, shadowOf(head.getBackground()).getCreatedFromResId());

		head = new HeadNavigateView(settings, Robolectric.buildAttributeSet().addAttribute(R.attr.tv_title, "米箱")
				.addAttribute(R.attr.title_textsize, "20sp").addAttribute(R.attr.bg_drawable, "@drawable/img_default").build());
		// 20sp at xhdpi, with density 2 and font scale 1, is 40 px.
		assertEquals(40f, head.getTv_center().getTextSize(), 0.01f);
		assertEquals(R.drawable.img_default, shadowOf(head.getBackground()).getCreatedFromResId());
	}

	@Test
	public void confirmDialogButtonsCallTheirListeners() {
		Activity activity = launch(Activity.class, null);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				calls.add(String.valueOf(which));
			}
		};
		// The title and positive text are given as strings, the message and negative text as
		// resource ids. setMessagePic's 80 becomes the picture's layout width while its 240 px
		// image loads from the server.
		ConfirmDialog dialog = new ConfirmDialog.Builder(activity).setTitle("提示").setMessage(R.string.text_call_dialog_msg)
				.setMessagePic(img("pic.png"), 80, 60).setPositiveButton("好的", listener)
				.setNegativeButton(R.string.dialog_button_cancel, listener).create();
		dialog.show();
		assertEquals("提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("确定要拨打电话吗？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		ImageView pic = (ImageView) dialog.findViewById(R.id.dialog_message_pic);
		assertEquals(80, pic.getLayoutParams().width);
		assertEquals(240, shows(pic, 240));
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		dialog.findViewById(R.id.dialog_button_cancel).performClick();
		assertEquals(Arrays.asList("" + DialogInterface.BUTTON_POSITIVE, "" + DialogInterface.BUTTON_NEGATIVE), calls);

		// This dialog is never shown: create() already builds the views, a null listener is
		// accepted, and without a negative button the cancel button is GONE.
		dialog = new ConfirmDialog.Builder(activity).setTitle(R.string.text_call_dialog_title).setPositiveButton(R.string.dialog_button_ok, null).create();
		assertEquals("确定", ((Button) dialog.findViewById(R.id.dialog_button_ok)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_button_cancel).getVisibility());
	}

	@Test
	public void switchTogglesOnTouchAndTellsItsListener() {
		Activity activity = launch(Activity.class, null);
		Switch toggle = new Switch(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.onImage, "@drawable/img_default_big")
				.addAttribute(R.attr.offImage, "@drawable/img_default_small").addAttribute(R.attr.drawText, "true")
				.addAttribute(R.attr.onText, "@string/dialog_button_ok").addAttribute(R.attr.offText, "@string/dialog_button_cancel").build());
		toggle.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(Switch view, boolean isChecked) {
				calls.add("" + isChecked);
			}
		});
		assertEquals(R.drawable.img_default_small, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		// A DOWN followed by an UP 50 ms later at the same point is a tap that turns the switch
		// on, showing onImage. The later lone UP turns it off again, so calls gets true then
		// false.
		touch(toggle, MotionEvent.ACTION_DOWN, 5, 5, 0);
		touch(toggle, MotionEvent.ACTION_UP, 5, 5, 50);
		assertTrue(toggle.isChecked());
		assertEquals(R.drawable.img_default_big, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.draw(new Canvas(Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888)));
		touch(toggle, MotionEvent.ACTION_UP, 5, 5, 100);
		assertEquals(Arrays.asList("true", "false"), calls);
	}

	@Test
	public void galleryInScrollViewTakesHorizontalDrags() {
		GalleryInScrollView gallery = new GalleryInScrollView(launch(Activity.class, null));
		// Moving from (100,100) to (40,90) is 60 px across and 10 down, a horizontal drag the
		// gallery intercepts. Moving to (90,40) is mostly vertical and is left alone.
		touch(gallery, MotionEvent.ACTION_DOWN, 100, 100, 0);
		assertTrue(touch(gallery, MotionEvent.ACTION_MOVE, 40, 90, 50));
		touch(gallery, MotionEvent.ACTION_DOWN, 100, 100, 100);
		assertFalse(touch(gallery, MotionEvent.ACTION_MOVE, 90, 40, 150));
	}

	@Test
	public void scrollViewHorzFlingLeavesSidewaysDragsToItsChildren() {
		Activity activity = launch(Activity.class, null);
		ScrollViewHorzFling scroll = new ScrollViewHorzFling(activity, null);
		// A 2000 px child in a 400 px viewport leaves room to scroll vertically.
		scroll.addView(new LinearLayout(activity), new ViewGroup.LayoutParams(300, 2000));
		scroll.getChildAt(0).setMinimumHeight(2000);
		activity.setContentView(scroll);
		size(scroll, 300, 400);
		touch(scroll, MotionEvent.ACTION_DOWN, 150, 300, 0);
		// Moving 100 px up and 5 across is a vertical drag, which the scroll view takes; the UP
		// ends that gesture.
		assertTrue(touch(scroll, MotionEvent.ACTION_MOVE, 145, 200, 50));
		touch(scroll, MotionEvent.ACTION_UP, 145, 200, 60);
		touch(scroll, MotionEvent.ACTION_DOWN, 150, 300, 100);
		// Moving 110 across and 20 up is mostly sideways, so the child keeps the drag.
		assertFalse(touch(scroll, MotionEvent.ACTION_MOVE, 40, 280, 150));
		scroll.setOnScrollListener(new ScrollViewHorzFling.OnScrollListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				calls.add(oldt + ">" + t);
			}
		});
		// The listener logs the old top and then the new one, so scrolling from 0 to 120 gives
		// 0>120.
		scroll.scrollTo(0, 120);
		assertEquals(Arrays.asList("0>120"), calls);
	}

	@Test
	public void transparentPartsOfTheLayoutLetClicksThrough() {
		Activity activity = launch(Activity.class, null);
		FrameLayout screen = new FrameLayout(activity);
		View below = new View(activity);
		TransparentClickThroughLayout top = new TransparentClickThroughLayout(activity);
		// Paints an opaque red 100 by 100 square over the left half of the 200 px wide layer; the
		// right half stays unpainted.
		View opaque = new View(activity) {
			@Override
			protected void onDraw(Canvas canvas) {
				Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
				square.eraseColor(Color.RED);
				canvas.drawBitmap(square, 0, 0, null);
			}
		};
		opaque.setWillNotDraw(false);
		top.addView(opaque, new FrameLayout.LayoutParams(100, 100));
		screen.addView(below);
		screen.addView(top);
		for (final View view : new View[] { below, top }) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					calls.add(v == top ? "top" : "below");
				}
			});
		}
		activity.setContentView(screen);
		size(screen, 200, 100);
		// The layer is drawn once off screen before any tap, since which view a tap reaches is
		// expected to follow what the layer painted.
		top.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		// A tap at x 150 lies on the unpainted half and must reach below; a tap at x 50 lies on
		// the red square and must reach the layer. run(0) lets each click that the UP posts run.
		for (int x : new int[] { 150, 50 }) {
			dispatch(screen, MotionEvent.ACTION_DOWN, x, 50, 0);
			dispatch(screen, MotionEvent.ACTION_UP, x, 50, 50);
			run(0);
		}
		assertEquals(Arrays.asList("below", "top"), calls);
	}

	@Test
	public void viewFlowSwipesToTheNextPageAndKeepsItsSideBuffer() {
		Activity activity = launch(Activity.class, null);
		// sidebuffer 1 keeps one page on each side of the current one: two children on page 0,
		// which has no left neighbour, and three on page 1.
		ViewFlow flow = new ViewFlow(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.sidebuffer, "1").build());
		flow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				calls.add(((TextView) view).getText() + "@" + position);
			}
		});
		final TextView[] pages = new TextView[5];
		flow.setAdapter(new BaseAdapter() {
			public int getCount() {
				return pages.length;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				pages[position] = new TextView(parent.getContext());
				pages[position].setText("第" + (position + 1) + "页");
				return pages[position];
			}
		});
		activity.setContentView(flow);
		size(flow, 300, 200);
		assertEquals(2, flow.getChildCount());
		// A 210 px leftward drag in 50 ms across the 300 px wide flow asks for the next page.
		dispatch(flow, MotionEvent.ACTION_DOWN, 250, 100, 0);
		dispatch(flow, MotionEvent.ACTION_MOVE, 150, 100, 20);
		dispatch(flow, MotionEvent.ACTION_MOVE, 50, 100, 40);
		dispatch(flow, MotionEvent.ACTION_UP, 40, 100, 50);
		run(700);
		// The test never draws the flow, so computeScroll is called by hand to let the scroll
		// finish after 700 ms of looper time and the switch be reported.
		flow.computeScroll();
		flow.computeScroll();
		assertEquals(1, flow.getSelectedItemPosition());
		assertEquals(3, flow.getChildCount());
		// The first entry is reported for the starting page, before any swipe.
		assertEquals(Arrays.asList("第1页@0", "第2页@1"), calls);
	}
}
