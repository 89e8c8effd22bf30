package com.priviza.client.ui.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.reflect.ReflectUtil;
import cn.taldeno.core.view.pulltorefresh.PullToRefreshListView;

import com.priviza.client.AppTestBase;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.TaskBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the task screens' tests share: logging in as the app does, opening a task, reading lists and the server's view of a task. */
public abstract class TaskTests extends AppTestBase {

	static FyApplication app() {
		return (FyApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs in through the app's own login call, as LoginActivity does. */
	static void login(String phone) throws Exception {
		app().setUser(app().getApi().login(phone, "123456", false).getData());
	}

	static TaskDetailActivity detail(String id) {
		return launch(TaskDetailActivity.class, new Intent(app(), TaskDetailActivity.class).putExtra("id", id));
	}

	/** The task as the server now tells the logged-in user. */
	static TaskBean serverTask(String id) throws Exception {
		return (TaskBean) ReflectUtil.copy(TaskBean.class, new JSONObject(app().getApi().getTaskDetail(id).getData()));
	}

	static AdapterView<?> list(View view) {
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (AdapterView<?>) view;
	}

	/** The tasks a list shows. */
	static List<TaskBean> rows(View view) {
		return TaskTests.<TaskBean>items(view);
	}

	/** The items a list shows. */
	@SuppressWarnings("unchecked")
	static <T> List<T> items(View view) {
		ListAdapter adapter = (ListAdapter) list(view).getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<T> out = new ArrayList<T>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add((T) adapter.getItem(i));
		}
		return out;
	}

	static void clickRow(View view, int position) {
		list(view).performItemClick(null, position, position);
		run(0);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		run(0);
	}

	/** Waits (at most 10 s) for the image loader to show an image in the view, and gives the address it loaded. */
	static String image(View view) {
		for (int i = 0; i < 200 && view.getTag() == null; i++) {
			pause();
		}
		return (String) view.getTag();
	}

	/** Runs the main looper for a moment while other threads (the image loader, a dictionary load) work. */
	static void pause() {
		run(0);
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Class<?> next(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent() == null ? Object.class : classOf(next);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
