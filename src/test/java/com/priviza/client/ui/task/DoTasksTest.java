/*
 * Tests, in Robolectric, carrying tasks through their steps: taking one with an optional coupon,
 * refusing, uploading result screenshots, viewing a submitted result, appealing, and listing my
 * tasks by status. Flows start on a task detail screen and follow started activities. Results are
 * checked in the UI and by reading the task back with `serverTask`, whose status is 3 after
 * taking, 4 after uploading, 7 after appealing and 10 after refusing. `photo` answers picture
 * requests by writing a real JPEG and returning it as an activity result. Screens started for a
 * result are driven by hand: launched from the recorded intent, left to finish, and their result
 * passed back with `receiveResult`.
 */
package com.priviza.client.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taldeno.core.touch.ImageViewTouch;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.model.MiboxCouponBean;
import com.priviza.client.model.TaskBean;
import com.priviza.client.ui.me.MyMiBoxCouponActivity;
import com.priviza.client.ui.me.MyTaskFragment;
import com.priviza.client.ui.me.MyTaskHomeActivity;
import com.priviza.client.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 18, 20–26, 35 (picking a coupon) and 41: taking, doing, refusing, uploading, appealing tasks, my tasks, the in-app web page. */
public class DoTasksTest extends TaskTests {

	/** A picture as the camera or the album would leave it. */
	private static File picture(File file) throws IOException {
		file.getParentFile().mkdirs();
		// Writes a real 64×48 RGB JPEG, so code that decodes or resizes the file gets valid data;
		// each call writes the same blank image.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static HeadNavigateView head(Activity activity) {
		return (HeadNavigateView) activity.findViewById(R.id.head_view);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The phone's media provider, as far as the camera intent needs it: it scans a file and names it by its file Uri. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * These members only satisfy ContentProvider's abstract methods and do nothing.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Answers the photo dialog with camera (0) or album (1) and the request that follows with a picture. */
	private static void photo(Activity activity, int choice) throws IOException {
		// The stub is registered under the media store authority before each photo, so resolver
		// calls there reach it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		click(activity, R.id.imgv_pic);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// For the camera, the picture is written to the path the screen put in EXTRA_OUTPUT, and
		// the result has no data intent. For the album, a file in the cache's album folder comes
		// back as the result's data Uri.
		if (choice == 0) {
			picture(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
		} else {
			File file = picture(new File(app().getCacheDir(), "album/shot.jpg"));
			shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
		// Lets the screen's handling of the result run before the caller checks it.
		run(0);
	}

	/** Whether the album's picture is still as the album left it. */
	private static boolean albumUntouched() throws IOException {
		File dir = new File(app().getCacheDir(), "album");
		// Writes a fresh blank picture as again.jpg and compares its bytes with shot.jpg; since
		// `picture` writes the same image each time, equal bytes mean the screen left the album
		// file unchanged.
		return Arrays.equals(Files.readAllBytes(picture(new File(dir, "again.jpg")).toPath()), Files.readAllBytes(new File(dir, "shot.jpg").toPath()));
	}

	private static void submit(Activity activity) {
		// Each screen in this file submits through its head's right button.
		head(activity).getBtn_right().performClick();
		run(0);
	}

	private static Activity pickCoupon(TaskGetActivity get) {
		click(get, R.id.layout_choose_deposit_coupon);
		ShadowActivity.IntentForResult asked = shadowOf(get).getNextStartedActivityForResult();
		// The coupon list is launched directly from the recorded intent, so it gets the same
		// extras the take screen sent.
		Activity coupons = launch(MyMiBoxCouponActivity.class, asked.intent);
		assertEquals("选择米箱券", head(coupons).getTv_center().getText().toString());
		return coupons;
	}

	private static void answer(TaskGetActivity get, Activity coupons) {
		// The coupon screen must have finished itself; its result code and intent are then
		// delivered to the take screen as the system would deliver them.
		assertTrue(coupons.isFinishing());
		shadowOf(get).receiveResult(new Intent(get, MyMiBoxCouponActivity.class), shadowOf(coupons).getResultCode(),
				shadowOf(coupons).getResultIntent());
	}

	@Test
	public void aMomentsUserTakesATaskWithACouponAndIsSentToItsArticle() throws Exception {
		login("13800000001");
		TaskDetailActivity detail = detail("113");
		click(detail, R.id.toolbar_tv_btn_center);
		TaskGetActivity get = (TaskGetActivity) follow(detail);
		assertTrue(texts(get).containsAll(Arrays.asList("领取任务", "转发原文到朋友圈并配文，截图上传", "5米粒")));

		Activity coupons = pickCoupon(get);
		// Submitting the coupon list with nothing picked comes back as no coupon; the second pass
		// takes row 0, the first offered coupon.
		submit(coupons);
		answer(get, coupons);
		assertEquals("不使用米箱抵用券", text(get, R.id.text_deposit_coupon));
		coupons = pickCoupon(get);
		List<MiboxCouponBean> offered = items(coupons.findViewById(R.id.list));
		assertEquals("5米粒保证金抵用券", offered.get(0).getTitle());
		clickRow(coupons.findViewById(R.id.list), 0);
		answer(get, coupons);
		assertEquals("5米粒保证金抵用券", text(get, R.id.text_deposit_coupon));

		((CheckBox) get.findViewById(R.id.haveReadBox)).setChecked(true);
		// With the read box ticked, submit opens a confirmation dialog, and its OK button sends
		// the take.
		click(get, R.id.submit);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		run(0);
		assertEquals("领取成功，请按要求完成任务", toast());
		assertTrue(get.isFinishing());
		WXEntryActivity article = (WXEntryActivity) follow(get);
		assertEquals("优衣库朋友圈转发第13期", head(article).getTv_center().getText().toString());
		assertEquals(3, serverTask("113").getStatus());
		// After the take the task's status is 3, and the coupon with id "1" is gone from this
		// user's coupon list.
		for (MiboxCouponBean c : app().getApi().getMyMiBoxCouponList(1, 20, "8")) {
			assertTrue(!"1".equals(c.getM_id()));
		}
	}

	@Test
	public void takingATaskNeedsTheArticleReadAndABoundAccount() throws Exception {
		login("13800000003");
		TaskDetailActivity detail = detail("114");
		click(detail, R.id.toolbar_tv_btn_center);
		TaskGetActivity get = (TaskGetActivity) follow(detail);
		// Without the box ticked, submit only toasts. With it ticked, this user's account is not
		// bound, so the take is refused and the task's status stays 0.
		click(get, R.id.submit);
		assertEquals("请确认您已阅读微信原文内容", toast());
		((CheckBox) get.findViewById(R.id.haveReadBox)).setChecked(true);
		click(get, R.id.submit);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		run(0);
		assertEquals("请先绑定朋友圈帐号，审核通过后领取任务！", toast());
		assertEquals(0, serverTask("114").getStatus());
	}

	@Test
	public void helpPagesOpenWithTheAppsParametersWithoutShareOrToolbar() {
		// A help link opens the web page with app parameters appended and with the share button
		// and toolbar hidden; the version value is not checked.
		TaskDetailActivity detail = detail("115");
		click(detail, R.id.img_whatisMili);
		WXEntryActivity page = (WXEntryActivity) follow(detail);
		assertEquals("什么是保证金？", head(page).getTv_center().getText().toString());
		assertTrue(!head(page).getBtn_right().isShown());
		assertTrue(!page.findViewById(R.id.layout_tool_bar).isShown());
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://www.help.example/index.php?m=touch_help_q7&c=home&api_key=android&appkey=priviza&version="));

		// Started with no URL, the page toasts and finishes at once.
		WXEntryActivity empty = launch(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class));
		assertEquals("内容地址为空", toast());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void anOfficialAccountUserRefusesAnAssignedTaskWithAReason() throws Exception {
		login("13800000002");
		TaskDetailActivity detail = detail("201");
		click(detail, R.id.toolbar_tv_btn_right);
		Activity refuse = follow(detail);
		// An empty reason only toasts. With a reason the screen finishes, the task becomes status
		// 10 and its detail shows the rejected mark.
		click(refuse, R.id.submit);
		assertEquals("请填写拒绝原因", toast());
		((EditText) refuse.findViewById(R.id.et_reason)).setText("档期冲突");
		click(refuse, R.id.submit);
		assertTrue(refuse.isFinishing());
		assertEquals("已拒绝该任务", toast());
		assertEquals(10, serverTask("201").getStatus());
		assertTrue(detail("201").findViewById(R.id.toolbar_isRejected).isShown());
	}

	@Test
	public void aMomentsUserUploadsAnAlbumScreenshotAndSubmitsIt() throws Exception {
		login("13800000001");
		TaskDetailActivity detail = detail("103");
		click(detail, R.id.toolbar_tv_btn_right);
		Activity upload = follow(detail);
		// Submitting before any picture only toasts. After the album pick the shown image is
		// already a server file URL, so the upload happens before submit.
		submit(upload);
		assertEquals("请上传截图", toast());
		photo(upload, 1);
		assertTrue(albumUntouched());
		String shown = image(upload.findViewById(R.id.imgv_pic));
		assertTrue(shown, shown.startsWith(server.getBaseUrl().replace("/api.php", "/files/")));
		submit(upload);
		assertEquals("提交成功，请等待审核", toast());
		assertTrue(upload.isFinishing());

		TaskBean task = serverTask("103");
		assertEquals(4, task.getStatus());
		// The shown URL names a small version, for example …/files/x_s.jpg, and the stored
		// screenshot is that name without "_s", …/files/x.jpg.
		assertTrue(task.getScreenshot().contains(shown.replace("_s.", ".")));
		assertTrue(texts(detail("103")).containsAll(Arrays.asList("已上传完成结果", "您已接一份 状态：已提交")));
		// My tasks opened on page 1 must list task 103 after its upload.
		FragmentActivity mine = launch(MyTaskHomeActivity.class, new Intent(app(), MyTaskHomeActivity.class).putExtra("page_index", 1));
		boolean listed = false;
		for (TaskBean t : rows(page(mine, 1))) {
			listed |= t.getT_id().equals("103");
		}
		assertTrue(listed);
	}

	@Test
	public void anOfficialAccountUserSubmitsALinkAndACameraScreenshot() throws Exception {
		login("13800000002");
		TaskDetailActivity detail = detail("203");
		click(detail, R.id.toolbar_tv_btn_right);
		Activity upload = follow(detail);
		// The link is checked before the picture. The album picture is then replaced by a camera
		// picture, and the submitted link is stored on the task.
		submit(upload);
		assertEquals("请填写链接地址", toast());
		((EditText) upload.findViewById(R.id.et_link)).setText("http://mp.weixin.example/s/203");
		submit(upload);
		assertEquals("请上传截图", toast());
		photo(upload, 1);
		assertTrue(albumUntouched());
		photo(upload, 0);
		assertNotNull(image(upload.findViewById(R.id.imgv_pic)));
		submit(upload);
		assertEquals("提交成功，请等待审核", toast());
		TaskBean task = serverTask("203");
		assertEquals(4, task.getStatus());
		assertEquals("http://mp.weixin.example/s/203", task.getTask_url());
	}

	@Test
	public void aSubmittedResultShowsItsTimeScreenshotAndLink() throws Exception {
		login("13800000002");
		TaskDetailActivity detail = detail("204");
		click(detail, R.id.toolbar_tv_btn_right);
		Activity result = follow(detail);
		run(0);
		List<String> texts = texts(result);
		// The submit time must match the server's stored value exactly; the screenshot is loaded
		// from the server's img folder.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("提交时间:" + serverTask("204").getE_submit_time(),
				"提交链接:http://mp.weixin.example/s/204")));
		assertEquals(server.getBaseUrl().replace("/api.php", "/img/shot_204.png"), image(result.findViewById(R.id.imgv_pic)));
	}

	@Test
	public void aFailedTaskIsAppealedWithTextAndACroppedPhoto() throws Exception {
		login("13800000001");
		TaskDetailActivity detail = detail("106");
		head(detail).getBtn_right().performClick();
		Activity appeal = follow(detail);
		submit(appeal);
		assertEquals("请填写申诉内容", toast());
		((EditText) appeal.findViewById(R.id.et_content)).setText("已按要求发布满24小时");
		submit(appeal);
		assertEquals("请上传申诉凭证", toast());
		photo(appeal, 1);
		// For an appeal, the album picture goes on to a crop activity. Its output file is written
		// by hand and an empty result intent returned, after which the cropped picture is
		// uploaded.
		ShadowActivity.IntentForResult crop = shadowOf(appeal).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		picture(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(appeal).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		run(0);
		assertEquals("图片上传成功", toast());
		submit(appeal);
		assertEquals("申诉已提交，请等待处理", toast());
		assertTrue(appeal.isFinishing());
		// After the appeal the task's status is 7.
		assertEquals(7, serverTask("106").getStatus());
	}

	@Test
	public void theExampleScreenshotOpensFullScreenAndATapShowsItsHeader() throws Exception {
		login("13800000001");
		// Task 113 is handed over as the "task" extra rather than loaded by id.
		Intent upload = new Intent(app(), TaskUploadPicActivity.class).putExtra("task", serverTask("113"));
		Activity pic = launch(TaskUploadPicActivity.class, upload);
		click(pic, R.id.forExample);
		Activity example = follow(pic);
		LinearLayout layout = (LinearLayout) example.findViewById(R.id.imageViewLayout);
		assertNotNull(((ImageViewTouch) layout.getChildAt(0)).getDrawable());
		// The header starts hidden; one tap, down then up 50 ms apart at the same point, makes it
		// visible once 400 ms of clock have run.
		assertTrue(example.findViewById(R.id.head_layout).getVisibility() != View.VISIBLE);
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		run(400);
		assertEquals(View.VISIBLE, example.findViewById(R.id.head_layout).getVisibility());
	}

	@Test
	public void myTasksShowEachStatusOnItsPage() throws Exception {
		login("13800000002");
		// Opens my tasks on page 1, which holds the 2 tasks in the applied state; page 4 holds
		// only tasks with status 5 or above.
		FragmentActivity mine = launch(MyTaskHomeActivity.class, new Intent(app(), MyTaskHomeActivity.class).putExtra("page_index", 1));
		assertTrue(texts(mine).containsAll(Arrays.asList("待接单", "申请中", "未提交", "已提交", "完成结果")));
		List<TaskBean> applied = rows(page(mine, 1));
		assertEquals(2, applied.size());
		assertTrue(texts(mine).containsAll(Arrays.asList("申请中", "待审核")));
		clickRow(page(mine, 1), 0);
		assertEquals(applied.get(0).getT_id(), shadowOf(mine).getNextStartedActivity().getStringExtra("id"));
		for (TaskBean t : rows(page(mine, 4))) {
			assertTrue(t.getStatus() >= 5);
		}
		// The fragment is rebuilt from its class name and arguments, as the system does on
		// recreation, so the status given to `newInstance` must survive in the arguments; status
		// "2" shows 2 rows.
		Fragment restored = Fragment.instantiate(mine, MyTaskFragment.class.getName(), MyTaskFragment.newInstance("2").getArguments());
		mine.getSupportFragmentManager().beginTransaction().add(android.R.id.content, restored).commit();
		run(0);
		assertEquals("a page the system recreates (class name and arguments) keeps its status", 2, rows(restored.getView().findViewById(R.id.list)).size());
	}

	/**
	 * A fragment pager adapter tags each page "android:switcher:<pager id>:<index>", so the page
	 * is found by that tag; a page not yet created gives null, and the chain throws.
	 */
	private static View page(FragmentActivity activity, int index) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_re + ":" + index).getView()
				.findViewById(R.id.list);
	}
}
