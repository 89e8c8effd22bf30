/*
 * Robolectric tests for the sectioned and paged list widgets. They cover a pinned-header list
 * whose header text and offset follow the scrolled section, a pull-to-refresh grid and an
 * expandable list whose pages are loaded from the test server's task list, and the
 * network-unavailable toast. size() gives views fixed pixel sizes, and dragUp() and pullDown()
 * simulate the user's finger, each then draining the looper for a second so the page loads finish.
 * page() turns a RefreshInfo into one task-list request using its page number and page size.
 */
package com.priviza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.taldeno.core.adapter.BaseExpandableListAdapter;
import cn.taldeno.core.bean.Group;
import cn.taldeno.core.http.exception.HtppApiException;
import cn.taldeno.core.http.exception.HttpParseException;
import cn.taldeno.core.http.exception.NetworkUnavailableException;
import cn.taldeno.core.task.BaseExpandableListAsyncTask;
import cn.taldeno.core.task.BaseGridAsyncTask;
import cn.taldeno.core.util.RefreshInfo;
import cn.taldeno.core.view.pinned.BaseSectionListAdapter;
import cn.taldeno.core.view.pinned.PinnedHeaderListView;
import cn.taldeno.core.view.pinned.SectionListItem;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshBase;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshExpandableListView;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshGridView;

import com.priviza.client.application.FyApplication;
import com.priviza.client.model.TaskBean;
import com.priviza.client.ui.task.adapter.TaskAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 67 (pinned section list) and 68 (grid and expandable lists paged by BaseGridAsyncTask / BaseExpandableListAsyncTask). */
public class PagedListsTest extends AppTestBase {

	/**
	 * Header and item clicks in order, as "start-end" for a header and "item N" for a row.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * The row view that the header click passed, compared later with the clicked row.
	 */
	private View headerRow;

	private static void size(View view, int width, int height) {
		// EXACTLY specs pin the view to the given pixels, so its measure and layout do not depend
		// on a real screen.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	/** A finger drags the list up, as a user scrolling to its end. */
	private static void dragUp(View view) {
		long t = 0;
		// Events fall at t = 0, 20, 40, 60, 80 and 380 ms, with the up at 680 ms, moving the
		// finger from y 300 to y 20.
		for (int y : new int[] { 300, 280, 200, 100, 20, 20 }) {
			MotionEvent event = MotionEvent.obtain(0, t, t == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0);
			view.dispatchTouchEvent(event);
			t += y == 20 ? 300 : 20; // holds still before lifting: no fling
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_UP, 100, 20, 0));
		run(1000);
	}

	/** A finger pulls the list down from its top, as a user asking for a refresh. */
	private static void pullDown(View view) {
		long t = 0;
		// Starts 10 px from the top and drags 370 px down in 50 ms steps, a pull the tests expect
		// to start a header refresh.
		for (int y : new int[] { 10, 40, 150, 300, 380 }) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, t, t == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
			t += 50;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_UP, 100, 380, 0));
		run(1000);
	}

	private static List<TaskBean> page(Context context, RefreshInfo refresh) throws NetworkUnavailableException, HtppApiException, HttpParseException {
		// refresh.page and getAvgpage() choose the page and page size, and the other filters are
		// left empty or null; in these tests the server returns 10 tasks per page.
		return ((FyApplication) context.getApplicationContext()).getApi().getTaskList("", null, null, null, null, refresh.page, refresh.getAvgpage());
	}

	/**
	 * Each row stacks a 20 px section title, visible only when showHeader is set, above a 40 px
	 * item label.
	 */
	class Contacts extends BaseSectionListAdapter {
		Contacts(Context context) {
			super(context);
		}

		@Override
		public SectionView initView(int position, View convertView, ViewGroup parent, boolean showHeader) {
			SectionView row = new SectionView();
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			row.header = text(getItem(position).getSection(), 20);
			row.header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
			layout.addView(row.header);
			layout.addView(text(getItem(position).toString(), 40));
			row.view = layout;
			return row;
		}

		TextView text(String text, int height) {
			TextView view = new TextView(context);
			view.setText(text);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			return view;
		}

		@Override
		public void setHeaderViewText(View view, String headerText) {
			((TextView) view).setText(headerText);
		}
	}

	@Test
	public void pinnedHeaderFollowsTheScrolledSection() {
		Activity activity = launch(Activity.class, null);
		Contacts adapter = new Contacts(activity);
		List<SectionListItem> items = new ArrayList<SectionListItem>();
		adapter.addAll(items); // an empty first page: no rows, no header, no crash
		adapter.setOnItemClickListener(new BaseSectionListAdapter.SectionListItemClickListener() {
			public void onHeaderItemClick(View convertView, int start, int end) {
				headerRow = convertView;
				calls.add(start + "-" + end);
			}

			public void onSubItemClick(AdapterView<?> parent, View view, int position, long id) {
				calls.add("item " + position);
			}
		});
		PinnedHeaderListView list = new PinnedHeaderListView(activity);
		// The pinned header is a separate 30 px TextView into which setHeaderViewText writes the
		// current section.
		TextView header = adapter.text("", 30);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 30));
		list.setPinnedHeaderView(header);
		list.setAdapter(adapter);
		list.setOnScrollListener(adapter);
		list.setOnItemClickListener(adapter);
		activity.setContentView(list);
		size(list, 300, 200);
		// With no items the list lays out no rows and leaves the header text empty.
		assertEquals(0, list.getChildCount());
		assertEquals("", header.getText().toString());

		for (String name : new String[] { "A1", "A2", "A3", "A4", "B1", "B2", "B3", "B4", "C1", "C2", "C3", "C4" }) {
			items.add(new SectionListItem(name, name.substring(0, 1)));
		}
		adapter.addAll(items);
		adapter.notifyDataSetChanged();
		size(list, 300, 200);
		assertEquals("A", header.getText().toString());

		// 60 + 3 * 40 + 10 = 190: A1 is 60 px (20 px title plus 40 px label) and A2 to A4 are 40
		// px each, so 180 px brings B1 to the top and 10 px more scrolls into it.
		list.scrollListBy(60 + 3 * 40 + 10); // B1 (with its section title) is at the top, 10 px scrolled off
		assertEquals("B", header.getText().toString());
		assertEquals(0, header.getTop());
		list.scrollListBy(-20); // A4, the last of its section, shows its last 10 px and pushes its title up
		assertEquals("A", header.getText().toString());
		// B1's title now starts 10 px below the top, inside the 30 px header, so the header is
		// pushed up to make room.
		assertTrue(header.getTop() < 0);

		// At this offset A4 is child 0, so child 1 is B1.
		ViewGroup b1 = (ViewGroup) list.getChildAt(1);
		b1.getChildAt(0).performClick();
		list.performItemClick(b1, 4, 4);
		// Clicking B1's section title reports its section's span, positions 4 to 7, and the item
		// click reports position 4.
		assertEquals("[4-7, item 4]", calls.toString());
		assertTrue(headerRow == b1);
	}

	@Test
	public void gridRefreshesOnPullAndLoadsTheNextPageWhenScrolledToItsEnd() {
		final Activity activity = launch(Activity.class, null);
		final PullToRefreshGridView grid = new PullToRefreshGridView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.colNums, "2").build());
		final TaskAdapter adapter = new TaskAdapter(activity);
		final RefreshInfo refresh = new RefreshInfo();
		// Loads one page of tasks in the background into the grid's adapter, with the shared
		// RefreshInfo telling it whether a pull-down or a scroll to the end asked for the load.
		class Page extends BaseGridAsyncTask<TaskBean> {
			Page() {
				super(activity, grid, refresh, adapter);
			}

			@Override
			public List<TaskBean> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
				return page(activity, refresh);
			}
		}
		grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onHeaderRefresh() {
				refresh.setRefresh(true);
				new Page().execute();
			}

			public void onFooterRefresh() {
				refresh.setRefresh(false);
				new Page().execute();
			}
		});
		grid.setAdapter(adapter);
		activity.setContentView(grid);
		size(grid, 300, 400);
		ConnectivityManager net = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = net.getActiveNetworkInfo();
		// With no active network the first load fails before any request, so it shows the
		// network-unavailable toast and leaves the grid empty and not refreshing.
		shadowOf(net).setActiveNetworkInfo(null);
		new Page().execute();
		run(1000);
		assertEquals(activity.getString(R.string.text_network_unavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(grid.isRefreshing());
		assertEquals(0, adapter.getCount());

		shadowOf(net).setActiveNetworkInfo(connected);
		// With the network back, a pull from the top runs onHeaderRefresh and fills in the first
		// page of 10 tasks.
		pullDown(grid);
		// The grid is laid out again so that its columns and new rows are measured.
		size(grid, 300, 400);
		assertEquals(2, ((GridView) grid.getRefreshableView()).getNumColumns());
		assertEquals(10, adapter.getCount());

		dragUp(grid);
		// The page counter is checked after each drag to the end: 1, then 2, by which point the
		// adapter holds 20 tasks and item 10 differs from item 0, so the appended page is not a
		// repeat of the first.
		assertEquals(1, refresh.page);
		dragUp(grid);
		assertEquals(2, refresh.page);
		assertEquals(20, adapter.getCount());
		assertNotEquals(adapter.getItem(0).getT_id(), adapter.getItem(10).getT_id());
	}

	@Test
	public void expandableListLoadsTheNextPageOfGroups() {
		final Activity activity = launch(Activity.class, null);
		final PullToRefreshExpandableListView list = new PullToRefreshExpandableListView(activity);
		final RefreshInfo refresh = new RefreshInfo();
		// Each group holds a task with two child strings, its publisher and its standard; group
		// rows are 60 px high, so 10 groups (600 px) overflow the 400 px list and a drag can reach
		// its end.
		final BaseExpandableListAdapter<Group<TaskBean, String>> adapter = new BaseExpandableListAdapter<Group<TaskBean, String>>() {
			public int getChildrenCount(int group) {
				return getGroup(group).getChildren().size();
			}

			public Object getChild(int group, int child) {
				return getGroup(group).getChildren().get(child);
			}

			public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
				TextView text = new TextView(activity);
				text.setText(getGroup(group).getGroup().getTitle());
				text.setHeight(60);
				return text;
			}

			public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
				TextView text = new TextView(activity);
				text.setText((String) getChild(group, child));
				return text;
			}
		};
		class Page extends BaseExpandableListAsyncTask<TaskBean, String> {
			Page() {
				super(activity, list, refresh, adapter);
			}

			@Override
			public List<Group<TaskBean, String>> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
				List<Group<TaskBean, String>> groups = new ArrayList<Group<TaskBean, String>>();
				for (TaskBean task : page(activity, refresh)) {
					groups.add(new Group<TaskBean, String>(task, Arrays.asList(task.getPublisher(), task.getP_standard())));
				}
				return groups;
			}
		}
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onHeaderRefresh() {
				refresh.setRefresh(true);
				new Page().execute();
			}

			public void onFooterRefresh() {
				refresh.setRefresh(false);
				new Page().execute();
			}
		});
		list.setAdapter(adapter);
		activity.setContentView(list);
		// The first page is loaded directly rather than by a pull, and the list is sized once it
		// has arrived.
		new Page().execute();
		run(1000);
		size(list, 300, 400);
		assertEquals(10, adapter.getGroupCount());

		dragUp(list);
		assertEquals(2, refresh.page);
		assertEquals(20, adapter.getGroupCount());
		ExpandableListView view = list.getRefreshableView();
		// Group 10 is the first group of the second page, and its first child must be its task's
		// publisher.
		view.expandGroup(10);
		assertEquals(adapter.getGroup(10).getGroup().getPublisher(), adapter.getChild(10, 0));
		assertTrue(view.isGroupExpanded(10));
	}

	@Test
	public void expandableTaskWithoutAListShowsItsErrorToast() {
		final Activity activity = launch(Activity.class, null);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The task gets null for its list, RefreshInfo and adapter; with no network page() fails,
		// and the test expects the error toast to appear even so.
		new BaseExpandableListAsyncTask<TaskBean, String>(activity, null, null, null) {
			@Override
			public List<Group<TaskBean, String>> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
				page(activity, new RefreshInfo());
				return null;
			}
		}.execute();
		run(1000);
		assertEquals(activity.getString(R.string.text_network_unavailable), ShadowToast.getTextOfLatestToast());
	}
}
