/*
 * Tests the path to a task in Robolectric: the home tab's banners, brands and hot list, a brand's
 * tasks, the task hall tab with its dropdown filters, search, and the task detail's buttons for
 * different users and task states. Each test launches a screen, lets posted work run with `run`,
 * and reads rows, texts, toasts and the next started activity through helpers inherited from
 * TaskTests. The counts, ids and titles asserted here come from the backing test data and the
 * phone number logged in, so changing that data changes the expected numbers. `choose` is the one
 * local helper; it drives a filter dropdown until its popup shows, then picks a row.
 */
package com.priviza.client.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.LoginActivity;
import com.priviza.client.MenuActivity;
import com.priviza.client.R;
import com.priviza.client.model.TaskBean;
import com.priviza.client.ui.search.SearchConditionPopView;
import com.priviza.client.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Jobs 12–17, 19 and 27: the home feed, a brand's tasks, the task hall and its filters, search, the task detail and doing a task (its article). */
public class DiscoverTasksTest extends TaskTests {

	@Test
	public void homeShowsFlippingBannersBrandsAndHotTasksThatLeadOn() throws Exception {
		login("13800000001");
		Activity menu = launch(MenuActivity.class, null);
		// One second of clock lets the first results and the banner setup land before the pager is
		// read.
		run(1000);
		ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(menu.findViewById(R.id.indicator).isShown());
		// A further 4100 ms moves the banner from page 0 to 1, so exactly one flip falls within
		// that window.
		run(4100);
		assertEquals(1, pager.getCurrentItem());
		View hot = menu.findViewById(R.id.latestTaskListView);
		// The hot list starts at 10 rows; the more button loads the rest, 18 in all, and then
		// hides itself.
		assertEquals(10, rows(hot).size());
		click(menu, R.id.layoyut_btn_more_task);
		assertEquals(18, rows(hot).size());
		assertFalse(menu.findViewById(R.id.layoyut_btn_more_task).isShown());
		assertTrue(texts(menu).containsAll(Arrays.asList("推荐品牌", "热门任务", "优衣库朋友圈转发第1期", "朋友圈任务", "公众号任务",
				"剩余79份", "8米粒", "有效阅读385次", "待接单", "已领取")));

		// Banners are matched by image URL rather than child index, since a ViewPager's child
		// order need not follow page order; if no image matches, `banner` stays null and the click
		// throws.
		View banner = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (image(pager.getChildAt(i)).endsWith("/img/ad_2.png")) {
				banner = pager.getChildAt(i);
			}
		}
		banner.performClick();
		// That banner leads to task 114, passed on as the "id" extra.
		assertEquals("114", shadowOf(menu).getNextStartedActivity().getStringExtra("id"));
		clickRow(hot, 0);
		assertEquals(rows(hot).get(0).getT_id(), shadowOf(menu).getNextStartedActivity().getStringExtra("id"));

		// Brand grid position 1 opens a brand page, and each of its 8 tasks must name the brand in
		// its title or come from the brand's official publisher.
		clickRow(menu.findViewById(R.id.brandGridView), 1);
		Activity brand = follow(menu);
		assertEquals("优衣库", ((HeadNavigateView) brand.findViewById(R.id.head_view)).getTv_center().getText().toString());
		List<TaskBean> tasks = rows(brand.findViewById(R.id.list));
		assertEquals(8, tasks.size());
		for (TaskBean t : tasks) {
			assertTrue(t.getTitle(), t.getTitle().contains("优衣库") || t.getPublisher().equals("优衣库官方"));
		}
		clickRow(brand.findViewById(R.id.list), 2);
		assertEquals(TaskDetailActivity.class, follow(brand).getClass());
	}

	@Test
	public void taskHallListsValidOrEndedTasksAndFiltersByPriceSortAndCategory() {
		Activity menu = launch(MenuActivity.class, null);
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The task hall is tab 1; the one-second run lets its first page load.
		run(1000);
		View list = menu.findViewById(R.id.list);
		assertEquals(20, rows(list).size());
		// The ended tab keeps only tasks that are flagged ended or fully taken (total equal to the
		// taken count); there are 4 of them.
		menu.findViewById(R.id.rb_task_type_invalid).performClick();
		run(0);
		assertEquals(4, rows(list).size());
		for (TaskBean t : rows(list)) {
			assertTrue(t.getIs_end() == 1 || t.getTotal() == t.getGet());
		}
		menu.findViewById(R.id.rb_task_type_valid).performClick();
		run(0);

		// Price option 3 narrows the valid tasks from 20 to 12, and the low-to-high sort then
		// orders them from price 35 up to 60.
		choose(menu, R.id.tv_con_task_price, 3);
		assertEquals("30米粒以上", ((TextView) menu.findViewById(R.id.tv_con_task_price)).getText().toString());
		assertEquals(12, rows(list).size());
		choose(menu, R.id.tv_con_task_sort, 2);
		assertEquals("价格从低到高", ((TextView) menu.findViewById(R.id.tv_con_task_sort)).getText().toString());
		List<TaskBean> tasks = rows(list);
		assertEquals(35, tasks.get(0).getPrice());
		assertEquals(60, tasks.get(11).getPrice());
		// Category 1 is added on top of the price filter, so each remaining row must match both
		// the category and price 60.
		choose(menu, R.id.tv_con_task_category, 1);
		assertEquals("美食", ((TextView) menu.findViewById(R.id.tv_con_task_category)).getText().toString());
		for (TaskBean t : rows(list)) {
			assertEquals("美食", t.getCategory());
			assertEquals(60, t.getPrice());
		}
		// Resetting price to option 0 restores the dropdown's default label, and the list shows 12
		// rows again.
		choose(menu, R.id.tv_con_task_price, 0);
		assertEquals("单价", ((TextView) menu.findViewById(R.id.tv_con_task_price)).getText().toString());
		assertEquals(12, rows(list).size());
		// a condition named by a sub-entry leaves the dictionary's keys as they were
		TaskFragment hall = (TaskFragment) ((FragmentActivity) menu).getSupportFragmentManager().findFragmentByTag("1");
		LinkedHashMap<String, String> food = new LinkedHashMap<String, String>();
		food.put("类别", "美食");
		// `asked` records the params for the category condition before the sub-entry call, so the
		// equality below catches anything that call leaves changed.
		Map<String, String> asked = hall.getTaskSearchParams(food);
		LinkedHashMap<String, String> sub = new LinkedHashMap<String, String>();
		sub.put("美食", "美食");
		hall.getTaskSearchParams(sub);
		assertEquals(asked, hall.getTaskSearchParams(food));

		((HeadNavigateView) menu.findViewById(R.id.head_view)).getBtn_right().performClick();
		assertEquals(TaskSearchActivity.class, follow(menu).getClass());
	}

	/**
	 * A dropdown may need several clicks before its popup shows. The loop retries up to 200 times
	 * with a pause between tries and stops once the latest popup is showing. If it never shows,
	 * `pop` is null or hidden and the row click fails. Picking a row must also close the popup.
	 */
	private static void choose(Activity menu, int dropdown, int position) {
		PopupWindow pop = null;
		for (int i = 0; i < 200 && (pop == null || !pop.isShowing()); i++) {
			click(menu, dropdown);
			pop = shadowOf(app()).getLatestPopupWindow();
			pause();
		}
		clickRow(pop.getContentView().findViewById(R.id.first_list), position);
		assertFalse(pop.isShowing());
	}

	@Test
	public void aTwoLevelFilterShowsTheOptionsOfItsDefaultCategory() {
		// A bare activity is enough to host the filter; the size numbers go straight into the view
		// and are not checked here.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SearchConditionPopView filter = new SearchConditionPopView(activity, activity.getWindow().getDecorView(), 480, 800, 320, null);
		LinkedHashMap<String, List<String>> datas = new LinkedHashMap<String, List<String>>();
		datas.put("类别", Arrays.asList("全部", "美食"));
		datas.put("价格", Arrays.asList("全部", "10米粒以下"));
		filter.setDatas(datas);
		// The default is set on the second key, not the first, so the second-level list must show
		// that key's options.
		filter.setDefaultSelect("价格", "10米粒以下");
		filter.show();
		assertEquals(datas.get("价格"), items(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.second_list)));
	}

	@Test
	public void taskHallFiltersNeedTheirDictionary() {
		// The API address is read from a system property. Pointing it at port 1 on localhost makes
		// each request fail, and the `finally` block puts the old value back for later tests.
		String url = System.getProperty("priviza.api.url");
		System.setProperty("priviza.api.url", "http://127.0.0.1:1/api.php");
		try {
			Activity menu = launch(MenuActivity.class, null);
			((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(1);
			run(1000);
			// Opening a filter without its dictionary gives the config-failure toast, and the
			// empty-data view shows because the list never loaded.
			click(menu, R.id.tv_con_task_category);
			assertEquals("获取配置信息失败，请检查网络!", toast());
			assertTrue(menu.findViewById(R.id.no_data).isShown());
		} finally {
			System.setProperty("priviza.api.url", url);
		}
	}

	@Test
	public void searchOffersHotWordsSuggestionsAndKeepsItsHistoryUntilCleared() {
		TaskSearchActivity search = launch(TaskSearchActivity.class, null);
		// Lets the hot words load before the texts are read.
		run(0);
		assertTrue(texts(search).containsAll(Arrays.asList("拉面", "优衣库", "咖啡")));
		EditText input = (EditText) search.findViewById(R.id.search_input);
		// Typing a keyword shows the suggestion list with matching titles before any search is
		// made.
		input.setText("星巴克");
		run(0);
		assertTrue(search.findViewById(R.id.layout_list_mind).isShown());
		assertTrue(texts(search).contains("星巴克朋友圈转发第5期"));
		// The search returns 6 tasks, each title starting with the keyword, and row 0 opens that
		// task by id.
		click(search, R.id.bt_search);
		List<TaskBean> found = rows(search.findViewById(R.id.list));
		assertEquals(6, found.size());
		for (TaskBean t : found) {
			assertTrue(t.getTitle().startsWith("星巴克"));
		}
		clickRow(search.findViewById(R.id.list), 0);
		assertEquals(found.get(0).getT_id(), shadowOf(search).getNextStartedActivity().getStringExtra("id"));

		// Focusing the input again shows the history, which holds the single keyword just
		// searched.
		input.requestFocus();
		run(0);
		assertTrue(search.findViewById(R.id.layout_searchhistory).isShown());
		ListView history = (ListView) search.findViewById(R.id.list_search_history);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) history.getAdapter();
		assertEquals(1, adapter.getWrappedAdapter().getCount());
		assertEquals("星巴克", app().getSearchHistory().get(0).getKeyword());
		// The adapter is a HeaderViewListAdapter, so its last position is the footer; clicking it
		// empties the history both in the application and in the list.
		adapter.getView(adapter.getCount() - 1, null, history).performClick();
		run(0);
		assertTrue(app().getSearchHistory().isEmpty());
		assertEquals(0, adapter.getWrappedAdapter().getCount());
	}

	@Test
	public void aHotWordSearchesAtOnceWithoutSuggestions() {
		TaskSearchActivity search = launch(TaskSearchActivity.class, null);
		run(0);
		// Hot word row 1 fills the input and searches at once, and the suggestion list stays
		// hidden.
		clickRow(search.findViewById(R.id.list_hot_kewords), 1);
		assertEquals("优衣库", ((EditText) search.findViewById(R.id.search_input)).getText().toString());
		assertFalse(rows(search.findViewById(R.id.list)).isEmpty());
		assertFalse(search.findViewById(R.id.layout_list_mind).isShown());
	}

	@Test
	public void searchWithAnEmptyKeywordOnlyCancels() {
		TaskSearchActivity search = launch(TaskSearchActivity.class, null);
		EditText input = (EditText) search.findViewById(R.id.search_input);
		// Typing and then clearing leaves an empty keyword; the button then reads as cancel, and
		// pressing it neither searches nor records history.
		input.setText("优");
		input.setText("");
		run(0);
		assertEquals("取消", ((TextView) search.findViewById(R.id.bt_search)).getText().toString());
		click(search, R.id.bt_search);
		assertEquals(0, rows(search.findViewById(R.id.list)).size());
		assertTrue(app().getSearchHistory().isEmpty());
	}

	@Test
	public void detailOffersTheStepsOfAMomentsTaskToAMomentsUser() throws Exception {
		// Logged out, the take button on task 113 leads to login; after login the same button
		// opens the take screen. Each later id is a task in a different state for this user, and
		// each state sends its buttons to a different screen.
		TaskDetailActivity detail = detail("113");
		assertTrue(texts(detail).containsAll(Arrays.asList("优衣库朋友圈转发第13期", "8米粒", "5米粒", "服饰", "领取任务")));
		click(detail, R.id.toolbar_tv_btn_center);
		assertEquals(LoginActivity.class, next(detail));

		login("13800000001");
		detail = detail("113");
		click(detail, R.id.toolbar_tv_btn_center);
		assertEquals(TaskGetActivity.class, next(detail));
		detail = detail("103");
		assertTrue(texts(detail).containsAll(Arrays.asList("做任务", "上传完成结果", "您已接一份 状态：未提交")));
		click(detail, R.id.toolbar_tv_btn_right);
		assertEquals(TaskUploadPicActivity.class, next(detail));
		detail = detail("105");
		assertTrue(texts(detail).contains("已上传完成结果"));
		click(detail, R.id.toolbar_tv_btn_right);
		assertEquals(TaskUploadedResultActivity.class, next(detail));
		detail = detail("106");
		HeadNavigateView head = (HeadNavigateView) detail.findViewById(R.id.head_view);
		// The right button may show on either of two heads, so either one passes; the click goes
		// to the first head's button.
		assertTrue(head.getBtn_right().isShown() || ((HeadNavigateView) detail.findViewById(R.id.head_view_front)).getBtn_right().isShown());
		head.getBtn_right().performClick();
		assertEquals(TaskAppealActivity.class, next(detail));
		detail = detail("119");
		assertTrue(detail.findViewById(R.id.toolbar_isEnd).isShown());
		// For this user, the center button on task 201 starts nothing.
		detail = detail("201");
		click(detail, R.id.toolbar_tv_btn_center);
		assertEquals(null, next(detail));
	}

	@Test
	public void detailOffersTheStepsOfAnOfficialAccountTaskToAnOfficialAccountUser() throws Exception {
		login("13800000002");
		TaskDetailActivity detail = detail("201");
		// The second account sees task 201 as assigned to it, with both take and refuse buttons.
		assertTrue(texts(detail).containsAll(Arrays.asList("领取任务", "拒绝任务", "多图文一", "有指定给您一份 状态：待接单")));
		click(detail, R.id.toolbar_tv_btn_center);
		assertEquals(TaskGetActivity.class, next(detail));
		click(detail, R.id.toolbar_tv_btn_right);
		assertEquals(TaskRefuseActivity.class, next(detail));
		detail = detail("213");
		assertTrue(texts(detail).contains("提交接单申请"));
		detail = detail("203");
		click(detail, R.id.toolbar_tv_btn_right);
		assertEquals(TaskUploadResultActivity.class, next(detail));
		// Task 210 shows the rejected mark and hides the whole toolbar.
		detail = detail("210");
		assertTrue(detail.findViewById(R.id.toolbar_isRejected).isShown());
		assertFalse(detail.findViewById(R.id.layout_tool_bar).isShown());
	}

	@Test
	public void doingATaskOpensItsArticle() throws Exception {
		login("13800000002");
		TaskDetailActivity detail = detail("203");
		assertTrue(texts(detail).contains("做任务"));
		click(detail, R.id.toolbar_tv_btn_center);
		// Doing task 203 opens the in-app web page, loads the article URL built from the task id,
		// and hides its toolbar.
		WXEntryActivity page = (WXEntryActivity) follow(detail);
		assertEquals("贝贝母婴公众号推文第3期", ((HeadNavigateView) page.findViewById(R.id.head_view)).getTv_center().getText().toString());
		ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview));
		assertEquals("http://www.app.example/article.php?id=203", web.getLastLoadedUrl());
		assertTrue(!page.findViewById(R.id.layout_tool_bar).isShown());
	}

	@Test
	public void detailOfAnUnknownTaskSaysSoAndCloses() {
		// An unknown id finishes the detail screen at once with a not-found toast.
		TaskDetailActivity detail = detail("999");
		assertTrue(detail.isFinishing());
		assertEquals("任务不存在或已下架", toast());
	}
}
