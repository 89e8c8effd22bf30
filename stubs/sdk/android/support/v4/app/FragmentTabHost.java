/*
 * Stand-in for android.support.v4.app.FragmentTabHost (Android support library).
 * The only support-v4 on Maven Central (r7) predates this class; MenuActivity needs a
 * TabHost whose tabs swap support Fragments in a container through the FragmentManager.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
	private final List<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager manager;
	private int containerId;
	private TabInfo current;
	private OnTabChangeListener outerListener;

	static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds the host to the FragmentManager; tab fragments go into the view containerId.
	 */
	public void setup(Context context, FragmentManager manager, int containerId) {
		if (findViewById(android.R.id.tabcontent) == null) {
			// the tab content is only a placeholder: the fragments live in containerId
			FrameLayout content = new FrameLayout(context);
			content.setId(android.R.id.tabcontent);
			addView(content, new LayoutParams(0, 0));
		}
		super.setup();
		this.context = context;
		this.manager = manager;
		this.containerId = containerId;
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		outerListener = l;
	}

	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(context);
			}
		});
		TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
		// a fragment restored by the FragmentManager stays hidden until its tab is chosen
		info.fragment = manager.findFragmentByTag(info.tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			manager.beginTransaction().detach(info.fragment).commit();
		}
		tabs.add(info);
		addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tag) {
		TabInfo next = null;
		for (TabInfo info : tabs) {
			if (info.tag.equals(tag)) {
				next = info;
			}
		}
		if (next != null && next != current) {
			FragmentTransaction ft = manager.beginTransaction();
			if (current != null && current.fragment != null) {
				ft.detach(current.fragment);
			}
			if (next.fragment == null) {
				next.fragment = Fragment.instantiate(context, next.clss.getName(), next.args);
				ft.add(containerId, next.fragment, next.tag);
			} else {
				ft.attach(next.fragment);
			}
			current = next;
			ft.commit();
		}
		if (outerListener != null) {
			outerListener.onTabChanged(tag);
		}
	}
}
