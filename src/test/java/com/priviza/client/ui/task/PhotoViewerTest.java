/*
 * Drives the album full-screen viewers under Robolectric. Each test launches a viewer with picture
 * addresses from the test server, then builds touch gestures on the album's ViewPager for taps,
 * swipes and double taps. It checks the page index, captions, counters, zoom scale, bar visibility
 * and the save button's toast and file. The helpers share a single gesture model: one down time
 * per gesture and a fixed y at mid-height.
 */
package com.priviza.client.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.priviza.client.AppTestBase;
import com.priviza.client.R;
import com.priviza.client.model.House;
import com.priviza.client.model.HousePhotoInfo;
import com.priviza.client.model.HouseTypeInfo;
import com.priviza.client.ui.task.adapter.HousePicAdapter;

import cn.taldeno.core.view.AlbumView;
import cn.taldeno.core.view.scaleablescrollview.HeaderScaleController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 50 and 63: the full-screen viewers on the album widget, paging and saving pictures. */
public class PhotoViewerTest extends AppTestBase {

	/**
	 * Swaps "/api.php" in the server's base URL for "/img/" plus the name, so pictures come from
	 * the same host as the API; "a.png" gives ".../img/a.png".
	 */
	private static String img(String name) {
		return server.getBaseUrl().replace("/api.php", "/img/" + name);
	}

	private static ViewPager pager(Activity a) {
		// The ViewPager is taken as the AlbumView's first child; the last test checks that layout
		// for an album built in code.
		return (ViewPager) ((AlbumView) a.findViewById(R.id.albumView)).getChildAt(0);
	}

	private static void touch(View v, int action, float x, long down) {
		// Every event of a gesture carries the same down time, which is what ties a DOWN, its
		// MOVEs and its UP into one gesture; only the event time advances.
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0));
	}

	/** A finger drawn across most of the picture, right to left. */
	private static void swipe(Activity a) {
		ViewPager p = pager(a);
		long down = SystemClock.uptimeMillis();
		// The swipe starts at 90% of the width; eight moves of 10% each end at 10% (0.9 - 8 ×
		// 0.1), where the UP lands, and the 15 ms sleeps give the motion a velocity.
		float from = p.getWidth() * 0.9f;
		touch(p, MotionEvent.ACTION_DOWN, from, down);
		for (int i = 1; i <= 8; i++) {
			SystemClock.sleep(15);
			touch(p, MotionEvent.ACTION_MOVE, from - p.getWidth() * 0.1f * i, down);
		}
		touch(p, MotionEvent.ACTION_UP, p.getWidth() * 0.1f, down);
		// the frames the phone would draw while the page settles
		for (int i = 0; i < 50; i++) {
			// Fifty 16 ms steps, about 800 ms, advance the pager's scroll one frame at a time
			// before the looper is run.
			SystemClock.sleep(16);
			p.computeScroll();
		}
		run(0);
	}

	private static AlbumView album(Activity a) {
		return (AlbumView) a.findViewById(R.id.albumView);
	}

	private static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void threePicturesOpenAtTheSecondATapHidesTheBarASwipeMovesOnAndSaveKeepsTheShownOne() throws Exception {
		ArrayList<String> pics = new ArrayList<String>(Arrays.asList(img("a.png"), img("b.png"), img("c.png")));
		// Three pictures with position 1 open the viewer on the middle one.
		Activity a = launch(AblumFullScreenActivity.class, new Intent().putExtra("pic_list", pics).putExtra("position", 1));
		run(1000);
		assertEquals(1, pager(a).getCurrentItem());
		// The 240-pixel width shows the current page's bitmap has been loaded and decoded, not
		// just that the page exists.
		assertEquals(240, album(a).getCurrentImageView().mBitmapDisplayed.getBitmap().getWidth());
		ViewPager p = pager(a);
		long down = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same x with one down time make a single tap, which is expected
		// to hide the header within 400 ms.
		touch(p, MotionEvent.ACTION_DOWN, 100, down);
		touch(p, MotionEvent.ACTION_UP, 100, down);
		run(400);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.head_layout).getVisibility());
		// Moves from page 1 to page 2, the last picture, which the save below must write.
		swipe(a);
		assertEquals(2, p.getCurrentItem());
		assertEquals(240, album(a).getCurrentImageView().mBitmapDisplayed.getBitmap().getWidth());

		// Storage reads as mounted here so the save goes ahead; the next test removes it to reach
		// the error path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.download).performClick();
		run(1000);
		// The toast is the fixed prefix followed by the saved file's path, so the path is cut out
		// after the prefix.
		String toast = ShadowToast.getTextOfLatestToast().toString();
		assertTrue(toast, toast.startsWith("图片已保存到"));
		File saved = new File(toast.substring("图片已保存到".length()));
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
		assertTrue(saved.getName().matches("priviza\\d+\\.jpg"));
		// Comparing bytes with what the server serves for the third address proves the file is the
		// shown picture, unchanged.
		byte[] served = new java.net.URL(pics.get(2)).openStream().readAllBytes();
		assertTrue(Arrays.equals(served, java.nio.file.Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void withoutExternalStorageSaveToastsItsMessage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		House house = new House();
		// A house with one impression photo and no other lists gives the counter 1/1 and a single
		// category tab.
		house.setPhotoimpression(Arrays.asList(photo("效果图1")));
		Activity a = launch(AblumFullScreenActivityHouseDetailPics.class, new Intent().putExtra("house", house)
				.putExtra("pic_list", new ArrayList<HousePhotoInfo>(house.getPhotoimpression())));
		assertEquals(Arrays.asList("返回", "效果图1", "1/1", "保存", "效果图"), texts(a));
		a.findViewById(R.id.download).performClick();
		run(500);
		assertEquals("SD卡不存在或不可用", ShadowToast.getTextOfLatestToast());
	}

	private static HousePhotoInfo photo(String name) {
		// Names each picture after its caption, so "效果图1" loads img("效果图1.png").
		return new HousePhotoInfo(name, img(name + ".png"));
	}

	private static HouseTypeInfo type(String name, String layout, String area, String merit) {
		HouseTypeInfo t = new HouseTypeInfo();
		t.setP_name(name);
		t.setP_layout(layout);
		t.setP_area(area);
		t.setP_merit(merit);
		// The type's picture is likewise named after the type.
		t.setP_url(img(name + ".png"));
		return t;
	}

	@Test
	public void aHousePictureOpensTheHouseViewerWithCounterAndCategoryTabs() {
		House house = new House();
		house.setPhotoimpression(Arrays.asList(photo("效果图1"), photo("效果图2")));
		house.setPhotoreality(Arrays.asList(photo("实景图1")));
		house.setPhotohome(Arrays.asList(type("A户型", "三室两厅", "89㎡", "南北通透")));
		Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
		HousePicAdapter adapter = new HousePicAdapter(detail, house, new HeaderScaleController(detail));
		// Pages are added in order, impressions, reality, then types, giving four pages: indices 0
		// and 1, 2, and 3; the item built at index 1 is clicked below.
		adapter.addAll(house.getPhotoimpression());
		adapter.addAll(house.getPhotoreality());
		adapter.addAll(house.getPhotoHomeSimple());
		((View) adapter.instantiateItem(new FrameLayout(detail), 1)).performClick();
		Activity a = follow(detail);
		assertEquals(AblumFullScreenActivityHouseDetailPics.class, a.getClass());
		run(500);
		// Index 1 shows as 2/4, and there is one category tab per non-empty list.
		assertEquals(Arrays.asList("返回", "效果图2", "2/4", "保存", "效果图", "实景图", "户型图"), texts(a));
		// One swipe reaches index 2, the single reality photo, so the caption and counter both
		// move on.
		swipe(a);
		assertEquals("实景图1", text(a, R.id.tv_name));
		assertEquals("3/4", text(a, R.id.tv_nums));
		((android.view.ViewGroup) a.findViewById(R.id.layout_photo_type)).getChildAt(2).performClick();
		// The third category tab jumps to the first type page, index 3, shown as 4/4.
		run(500);
		assertEquals(3, pager(a).getCurrentItem());
		assertEquals("A户型", text(a, R.id.tv_name));
		assertEquals("4/4", text(a, R.id.tv_nums));
	}

	private static void doubleTap(Activity a) {
		ViewPager p = pager(a);
		// Two taps 100 ms apart, each with its own down time, so they count as two taps rather
		// than one gesture.
		for (int i = 0; i < 2; i++) {
			long down = SystemClock.uptimeMillis();
			touch(p, MotionEvent.ACTION_DOWN, 100, down);
			touch(p, MotionEvent.ACTION_UP, 100, down);
			SystemClock.sleep(100);
		}
		run(400);
	}

	@Test
	public void houseTypePicturesShowTheCaptionOfTheShownTypeAndAZoomedPicturePansInsteadOfPaging() {
		ArrayList<HouseTypeInfo> types = new ArrayList<HouseTypeInfo>(Arrays.asList(type("A户型", "三室两厅", "89㎡", "南北通透"),
				type("B户型", "两室一厅", "72㎡", "得房率高")));
		// Page i's address is type i's picture, so the caption checked after each page matches
		// that type.
		ArrayList<String> pics = new ArrayList<String>(Arrays.asList(types.get(0).getP_url(), types.get(1).getP_url()));
		Activity a = launch(PicShowActivity.class, new Intent().putExtra("pic_list", pics).putExtra("houseType", types));
		run(500);
		// The caption puts the layout in parentheses after the name, with area and merit shown
		// apart.
		assertTrue(texts(a).containsAll(Arrays.asList("A户型(三室两厅)", "89㎡", "南北通透")));
		doubleTap(a);
		// A double tap zooms the shown picture to scale 3.
		assertEquals(3f, album(a).getCurrentImageView().getScale(), 0.01f);
		swipe(a);
		// While zoomed the swipe pans the picture, so the pager stays on page 0.
		assertEquals(0, pager(a).getCurrentItem());
		doubleTap(a);
		assertEquals(1f, album(a).getCurrentImageView().getScale(), 0.01f);
		// A second double tap restores scale 1, and the bottom bar is still visible afterwards.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility());
		swipe(a);
		// Unzoomed, the same swipe pages on, and the caption follows the second type.
		assertTrue(texts(a).containsAll(Arrays.asList("B户型(两室一厅)", "72㎡", "得房率高")));
	}

	@Test
	public void anAlbumMadeInCodeHoldsItsPager() {
		// An AlbumView built from a context alone, with no layout XML, also creates its ViewPager
		// as child 0.
		AlbumView album = new AlbumView(Robolectric.buildActivity(Activity.class).setup().get());
		assertTrue(album.getChildAt(0) instanceof ViewPager);
	}
}
