/*
 * Opens the share panel of the share-app page and checks which intent or toast each target
 * produces when tapped. The helpers reach the page through Settings and open the panel from the
 * header button. They collect every TextView in the newest popup in layout order, then tap the one
 * whose text matches. Fake installs through Robolectric's package manager shadow move a target
 * from the not-installed toast to a real intent. One test uses a task whose share picture is
 * served by the test server, to check that the thumbnail is downloaded first.
 */
package com.priviza.client.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taldeno.core.sop.bean.Share;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.AppTestBase;
import com.priviza.client.R;
import com.priviza.client.model.TaskBean;
import com.priviza.client.ui.me.SettingActivity;
import com.priviza.client.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 40 (its share) and 61: Settings → share app → the share panel and what each target does. */
public class ShareTest extends AppTestBase {
	/**
	 * Used as the SMS body and as the timeline title: the app name, a full-width colon, the
	 * description, a space and the download URL. The session request splits these into title,
	 * description and webpageUrl instead.
	 */
	private static final String TEXT = "示例应用：示例应用APP，赚钱工具，小伙伴们快来下载吧 http://www.app-site.example/index.php?m=touch&c=download";

	private static Activity shareApp() {
		Activity settings = launch(SettingActivity.class, null);
		settings.findViewById(R.id.share_app).performClick();
		// The page opened by the tap is returned as the activity under test.
		return follow(settings);
	}

	/** Opens the panel with the header's share button and lists its targets. */
	private static List<TextView> panel(Activity activity) {
		((HeadNavigateView) activity.findViewById(R.id.head_view)).getBtn_right().performClick();
		// Lets the popup be shown before it is read.
		run(0);
		List<TextView> targets = new ArrayList<TextView>();
		// The application's newest popup window holds the panel. Its TextViews, including buttons
		// since those are TextViews, are the targets.
		collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), targets);
		return targets;
	}

	/**
	 * Depth-first walk that adds each TextView and descends into other ViewGroups, which keeps
	 * layout order. A TextView is not searched further.
	 */
	private static void collect(View view, List<TextView> out) {
		if (view instanceof TextView) {
			out.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void tap(Activity activity, String target) {
		// Resetting first makes the latest toast the one this tap shows, or none.
		ShadowToast.reset();
		// The panel is opened again for every tap, and each target with a matching label is
		// clicked.
		for (TextView view : panel(activity)) {
			if (view.getText().toString().equals(target)) {
				view.performClick();
			}
		}
		// Gives the target's work, such as loading a thumbnail, time to finish.
		run(500);
	}

	@Test
	public void shareAppPanelShowsItsTargetsAndEachAnswers() {
		Activity shareApp = shareApp();
		List<String> names = new ArrayList<String>();
		for (TextView view : panel(shareApp)) {
			names.add(view.getText().toString());
		}
		assertEquals(Arrays.asList("朋友圈", "微信", "QQ", "QQ空间", "新浪微博", "腾讯微博", "短信", "取消"), names);

		tap(shareApp, "微信");
		// Without WeChat installed the session target only toasts. QQ toasts a failure with its
		// code and reason.
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		tap(shareApp, "QQ");
		assertEquals("分享失败[-101] 没有授权", ShadowToast.getTextOfLatestToast());
		tap(shareApp, "短信");
		// The SMS target starts the messaging view with the full share text as the body.
		Intent sms = shadowOf(shareApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(TEXT, sms.getStringExtra("sms_body"));
	}

	@Test
	public void weixinTargetsHandTheInstalledWeChatASessionOrTimelineRequest() {
		Activity shareApp = shareApp();
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// Registering a package under WeChat's name makes the share treat it as installed.
		shadowOf(shareApp.getPackageManager()).installPackage(weixin);

		tap(shareApp, "微信");
		// Each tap starts one activity aimed at that package, and the scene extra tells session
		// from timeline.
		Intent session = shadowOf(shareApp).getNextStartedActivity();
		assertEquals("com.tencent.mm", session.getPackage());
		assertEquals(SendMessageToWX.Req.WXSceneSession, session.getIntExtra("scene", -1));
		assertEquals("示例应用", session.getStringExtra("title"));
		assertEquals("示例应用APP，赚钱工具，小伙伴们快来下载吧", session.getStringExtra("description"));
		assertEquals("http://www.app-site.example/index.php?m=touch&c=download", session.getStringExtra("webpageUrl"));
		assertTrue(session.getByteArrayExtra("thumbData").length > 0);
		tap(shareApp, "朋友圈");
		Intent timeline = shadowOf(shareApp).getNextStartedActivity();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.getIntExtra("scene", -1));
		// The timeline request puts the whole share text in the title.
		assertEquals(TEXT, timeline.getStringExtra("title"));
	}

	@Test
	public void weiboTargetGoesToItsInstalledAppElseToasts() throws Exception {
		Activity shareApp = shareApp();
		ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		// Adds an activity in the Weibo package that accepts image sends, so the Sina target
		// resolves to it. Nothing is added for the Tencent target.
		shadowOf(shareApp.getPackageManager()).addActivityIfNotPresent(weibo);
		shadowOf(shareApp.getPackageManager()).addIntentFilterForActivity(weibo, filter);

		tap(shareApp, "腾讯微博");
		assertEquals("您还没有安装该应用哦，请先下载安装后再分享", ShadowToast.getTextOfLatestToast());
		// The missing app ends at a toast, and no activity is started.
		assertNull(shadowOf(shareApp).getNextStartedActivity());
		tap(shareApp, "新浪微博");
		Intent send = shadowOf(shareApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(weibo, send.getComponent());
		assertEquals(TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aRemoteThumbnailIsLoadedBeforeTheTarget() throws Exception {
		TaskBean task = new TaskBean();
		task.setTitle("关注公众号");
		task.setContent_url("http://www.app-site.example/task/1");
		// The share picture is served by the test server on its own port.
		task.setShare_pic("http://127.0.0.1:" + server.getPort() + "/img/share.png");
		Activity web = launch(WXEntryActivity.class, new Intent().putExtra(WXEntryActivity.INTENT_TASK_INFO, task));
		tap(web, "朋友圈");
		// Polls every 250 ms, up to 40 times (about 10 seconds), until the thumbnail file path is
		// set.
		for (int i = 0; i < 40 && Share.getInstance().getFilePath_thumb() == null; i++) {
			run(250);
		}
		assertTrue(new File(Share.getInstance().getFilePath_thumb()).length() > 0);
		// The thumbnail is downloaded even though the timeline target then stops because WeChat is
		// missing.
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
	}
}
