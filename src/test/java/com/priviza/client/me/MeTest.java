/*
 * Drives the Me tab and the screens it opens against the AppTestBase backend, switching between
 * fixed test users by phone number through MeBase.login. Tests launch screens, click views, and
 * compare visible texts, the activity each click starts, intent extras and result intents with
 * what each user's data should show. Helpers find the pull-to-refresh list inside a screen, open a
 * row, collect wheel pickers from a dialog's views, and pick a photo through the album flow.
 * Several tests log in as a second user in the middle, to show that data and buttons change with
 * the account.
 */
package com.priviza.client.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;
import cn.taldeno.core.view.wheel.widget.WheelView;

import com.priviza.client.LoginActivity;
import com.priviza.client.MenuActivity;
import com.priviza.client.R;
import com.priviza.client.ui.me.MyCashAccountManageActivity;
import com.priviza.client.ui.me.MyCashHomeActivity;
import com.priviza.client.ui.me.MyMiBoxCouponActivity;
import com.priviza.client.ui.me.MyMiliHomeActivity;
import com.priviza.client.ui.me.MyRechargeHomeActivity;
import com.priviza.client.ui.me.MySystemMsgListActivity;
import com.priviza.client.ui.me.MyTaskHomeActivity;
import com.priviza.client.ui.me.SettingActivity;
import com.priviza.client.ui.me.SysMsgDetailActivity;
import com.priviza.client.ui.me.UserBaseinfoActivity;
import com.priviza.client.ui.me.WxInfoEditActivity;
import com.priviza.client.ui.me.WxInfoQueryActivity;
import com.priviza.client.ui.msg.MessageActvity;
import com.priviza.client.wxapi.WXEntryActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 28, 35–38, 47: the Me tab, coupons, system messages, WeChat info, the push-message list. */
public class MeTest extends MeBase {

	/**
	 * The Me page is the tab with tag 2; the 500 ms run lets it load before callers read it, and
	 * the menu activity is returned, not the tab.
	 */
	static Activity meTab() {
		Activity menu = launch(MenuActivity.class, null);
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTabByTag("2");
		run(500);
		return menu;
	}

	static ListView list(Activity a) {
		// The rows sit in the ListView inside the pull-to-refresh view; its adapter counts one
		// entry more than the items, which callers subtract.
		return ((PullToRefreshListView) a.findViewById(R.id.list)).getActureListView();
	}

	static Activity row(Activity a, int position) {
		ListView l = list(a);
		// getChildAt picks the row view now at that visible position; the click goes through the
		// list's item-click listener as a tap would.
		l.performItemClick(l.getChildAt(position), position, position);
		run(300);
		// Null when the row opened nothing, as the push-message test expects for row 1.
		return follow(a);
	}

	@Test
	public void dashboardShowsBalancesCountersAndUnreadMessagesAndOpensEachEntry() throws Exception {
		Activity menu = meTab();
		// Logged out, the tab shows a login prompt and zero balance; cash needs login, while
		// settings opens anyway.
		assertTrue(texts(menu).containsAll(Arrays.asList("登录", "0.0米粒")));
		assertEquals(LoginActivity.class, click(menu, R.id.tv_my_cash).getClass());
		assertEquals(SettingActivity.class, click(menu, R.id.btn_setting).getClass());

		login("13800000001");
		menu = meTab();
		assertTrue(texts(menu).containsAll(Arrays.asList("朋友圈小王", "13800000001", "500.0米粒", "25米粒", "860米粒", "完善微信信息", "成功")));
		// The message button shows ico_has_msg when this user has unread messages.
		assertEquals(R.drawable.ico_has_msg, shadowOf(((ImageView) menu.findViewById(R.id.btn_msg)).getDrawable()).getCreatedFromResId());
		assertTrue(texts(menu).containsAll(Arrays.asList("待提交", "1", "待审核")));
		// Parallel arrays: clicking ids[i] must open screens[i]; both the balance and frozen-money
		// entries lead to MyMiliHomeActivity.
		int[] ids = {R.id.tv_my_mili_account, R.id.layout_frozen_money, R.id.tv_my_mibox, R.id.tv_recharge, R.id.tv_my_cash,
				R.id.tv_my_cash_account_manage, R.id.tv_p_wx_info, R.id.btn_msg, R.id.info_layout, R.id.tv_my_help};
		Class<?>[] screens = {MyMiliHomeActivity.class, MyMiliHomeActivity.class, MyMiBoxCouponActivity.class, MyRechargeHomeActivity.class,
				MyCashHomeActivity.class, MyCashAccountManageActivity.class, WxInfoQueryActivity.class, MySystemMsgListActivity.class,
				UserBaseinfoActivity.class, WXEntryActivity.class};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(screens[i], click(menu, ids[i]).getClass());
		}
		// Flattened pairs of view id and the page_index its screen must get, stepped by 2; for
		// example tv_btn_fail gives 3.
		int[] tasks = {R.id.tv_btn_notSub, 0, R.id.tv_btn_submited, 1, R.id.tv_btn_succ, 2, R.id.tv_btn_fail, 3};
		for (int i = 0; i < tasks.length; i += 2) {
			assertEquals(tasks[i + 1], click(menu, tasks[i]).getIntent().getIntExtra("page_index", -1));
		}

		login("13800000002");
		menu = meTab();
		List<String> seen = texts(menu);
		assertTrue(seen.containsAll(Arrays.asList("公众号老李", "1200.0米粒", "待领取", "申请中", "上次任务")));
		// The second user's account shows neither of these two texts, which the first user's did.
		assertTrue(!seen.contains("完善微信信息") && !seen.contains("成功"));
		// This user's entries map to pages 0, 1, 2 and 4; page 3 has no entry here.
		tasks = new int[] {R.id.tv_btn_waitRec, 0, R.id.layout_applying, 1, R.id.tv_btn_notSub, 2, R.id.layout_last_result, 4};
		for (int i = 0; i < tasks.length; i += 2) {
			assertEquals(tasks[i + 1], click(menu, tasks[i]).getIntent().getIntExtra("page_index", -1));
		}
	}

	@Test
	public void couponsAreListedAndOneIsPickedForATask() throws Exception {
		login("13800000001");
		Activity box = launch(MyMiBoxCouponActivity.class, null);
		assertTrue(texts(box).containsAll(Arrays.asList("米箱", "10", "满20米粒任务可用", "5", "满5米粒任务可用")));
		// Four coupons for this user; the one is the extra adapter entry.
		assertEquals(4, list(box).getAdapter().getCount() - 1);

		com.priviza.client.model.TaskBean task = new com.priviza.client.model.TaskBean();
		task.setPrice(8);
		// from 1 with a task puts the screen in pick mode for a task priced 8, which lists only
		// one coupon.
		Intent pick = new Intent().putExtra("from", 1).putExtra("task", task);
		box = launch(MyMiBoxCouponActivity.class, pick);
		assertTrue(texts(box).contains("选择米箱券"));
		assertEquals(1, list(box).getAdapter().getCount() - 1);
		row(box, 0);
		// Picking a row ends with RESULT_OK and returns the chosen coupon, with m_id 1, under
		// choseMiBoxCoupon.
		assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
		assertEquals("1", ((com.priviza.client.model.MiboxCouponBean) shadowOf(box).getResultIntent().getSerializableExtra("choseMiBoxCoupon")).getM_id());
		login("13800000003");
		// A user with no coupons gets the screen's empty text.
		assertTrue(texts(launch(MyMiBoxCouponActivity.class, null)).contains(box.getString(R.string.text_no_my_mili_box_coupon)));
	}

	@Test
	public void openingASystemMessageShowsItAndMarksItReadInTheList() throws Exception {
		login("13800000001");
		Activity msgs = click(meTab(), R.id.btn_msg);
		// Texts from index 1: the screen title, the pull-to-refresh header and the first message's
		// title.
		assertEquals(Arrays.asList("我的消息", "下拉刷新", "系统维护公告"), texts(msgs).subList(1, 4));
		View unread = list(msgs).getChildAt(0).findViewById(R.id.icon_status);
		assertEquals(View.VISIBLE, unread.getVisibility());
		Activity detail = row(msgs, 0);
		assertEquals(SysMsgDetailActivity.class, detail.getClass());
		assertTrue(texts(detail).contains("本周六凌晨2点至4点系统维护，届时暂停服务。"));
		run(300);
		// Back on the list after the detail, the row's unread marker is hidden.
		assertEquals(View.INVISIBLE, list(msgs).getChildAt(0).findViewById(R.id.icon_status).getVisibility());

		login("13800000003");
		assertTrue(texts(click(meTab(), R.id.btn_msg)).containsAll(Arrays.asList("欢迎使用", "系统维护公告")));
		// For this user the message button still shows unread after the list was opened.
		assertEquals(R.drawable.ico_has_msg, shadowOf(((ImageView) meTab().findViewById(R.id.btn_msg)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void wechatInfoIsFilledWithWheelsTagsAndUploadedPhotosThenShown() throws Exception {
		login("13800000003");
		Activity edit = click(meTab(), R.id.tv_p_wx_info);
		assertEquals(WxInfoEditActivity.class, edit.getClass());
		// Gives the screen time to load the dictionary that the region and profession pickers
		// need.
		run(1500);
		click(edit, R.id.submit);
		// Submitting the empty form stops at the first check, the name.
		assertEquals("请输入您的微信名称", toast());
		type(edit, R.id.et_wx_name, "小张");
		type(edit, R.id.et_wx_number, "zhang_wx");
		type(edit, R.id.et_friendnum, "300");
		type(edit, R.id.et_age, "25");
		click(edit, R.id.radio_male);

		click(edit, R.id.tv_btn_province);
		// The region picker is an AlertDialog with two wheels: province at index 0 and city at
		// index 1.
		AlertDialog region = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		List<WheelView> wheels = wheels(region.getWindow().getDecorView());
		wheels.get(0).setCurrentItem(2);
		wheels.get(1).setCurrentItem(0);
		region.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
		assertEquals("广东省-广州市", text(edit, R.id.tv_btn_province));

		click(edit, R.id.tv_btn_professional);
		AlertDialog job = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		wheels(job.getWindow().getDecorView()).get(0).setCurrentItem(1);
		job.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
		assertEquals("白领", text(edit, R.id.tv_btn_professional));

		click(edit, R.id.tv_btn_friend_tag);
		Dialog tags = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) tags.findViewById(R.id.listview);
		// Positions 0 and 3 pick two tags; OK writes them joined, each followed by a space.
		choices.performItemClick(null, 0, 0);
		choices.performItemClick(null, 3, 3);
		tags.findViewById(R.id.btnOK).performClick();
		assertEquals("同学 吃货 ", text(edit, R.id.tv_btn_friend_tag));

		photo(edit, R.id.tv_btn_avatar);
		photo(edit, R.id.tv_btn_friendnum_pic);
		// After the second upload the button shows that its picture was uploaded.
		assertEquals("图片已上传", text(edit, R.id.tv_btn_friendnum_pic));
		type(edit, R.id.et_friend_desc, "同学为主");
		click(edit, R.id.submit);
		assertEquals("微信信息提交成功", toast());
		// A successful submit closes the edit screen.
		assertTrue(edit.isFinishing());

		Activity query = click(meTab(), R.id.tv_p_wx_info);
		assertEquals(WxInfoQueryActivity.class, query.getClass());
		assertTrue(texts(query).containsAll(Arrays.asList("小张", "zhang_wx", "300", "白领", "男", "广东省-广州市", "同学 吃货 ", "同学为主")));
		// Once the info is there, the Me entry opens the query screen, which reports its review
		// status in a toast.
		assertEquals("微信信息已审核通过", toast());

		login("13800000004");
		// A user with no info is told so, and the query screen closes at once.
		assertTrue(launch(WxInfoQueryActivity.class, null).isFinishing());
		assertEquals("您还没有提交微信信息", toast());
	}

	/** Offline the dictionary does not load: the region and profession buttons then open no picker. */
	@Test
	public void wechatInfoPickersWaitForTheDictionary() throws Exception {
		login("13800000003");
		// With no active network the dictionary cannot load.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity edit = launch(WxInfoEditActivity.class, null);
		run(500);
		click(edit, R.id.tv_btn_province);
		click(edit, R.id.tv_btn_professional);
		// Neither button opened an AlertDialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static List<WheelView> wheels(View v) {
		// Depth-first, in child order, so the wheels come out in the order they sit in the layout.
		List<WheelView> out = new java.util.ArrayList<WheelView>();
		if (v instanceof WheelView) {
			out.add((WheelView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(wheels(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Picks a photo (a JPEG on the SD card) from the album the screen opens and lets the screen upload it. */
	private static void photo(Activity edit, int id) throws Exception {
		edit.findViewById(id).performClick();
		// Item 1 of the list dialog is the choice that starts an activity for result, which the
		// next line takes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
		File jpeg = new File(CorePreferences.getAppSDPath(), "album.jpg");
		// A 64×48 RGB JPEG on the SD card stands as the album's photo; its bytes are kept to show
		// the upload leaves the file as it was.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] picked = Files.readAllBytes(jpeg.toPath());
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(jpeg)));
		// Clears what is left of the started-activity records, so later lookups see only
		// activities started after this photo.
		shadowOf(edit).clearNextStartedActivities();
		run(500);
		assertEquals("图片上传成功", toast());
		assertArrayEquals("the album's own file stays as it was", picked, Files.readAllBytes(jpeg.toPath()));
	}

	@Test
	public void pushMessageListShowsTheUsersPushesAndOpensALink() throws Exception {
		login("13800000001");
		Activity msgs = launch(MessageActvity.class, null);
		assertTrue(texts(msgs).containsAll(Arrays.asList("新手帮助", "新任务上线：味千拉面新品试吃", "您有新的系统消息")));
		// Row 0 is a help link, opened in WXEntryActivity with the URL under INTENT_URL.
		Activity web = row(msgs, 0);
		assertEquals(WXEntryActivity.class, web.getClass());
		assertEquals("http://www.app.example/index.php?c=home&m=help", web.getIntent().getStringExtra(WXEntryActivity.INTENT_URL));
		// Row 1 opens nothing, so row returns null.
		assertEquals(null, row(msgs, 1));

		login("13800000003");
		// Another user's list does not show the first user's help push.
		assertTrue(!texts(launch(MessageActvity.class, null)).contains("新手帮助"));
	}
}
