/*
 * Listens for the change-tab broadcast and passes the intent's tab_index extra to the injected
 * TabChanger; all other actions are ignored.
 */
package cn.taldeno.core.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TabChangeReceiver extends BroadcastReceiver {

	private final TabChanger tabChanger;

	public TabChangeReceiver(TabChanger tabChanger) {
		this.tabChanger = tabChanger;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (ActionTag.INTENT_ACTION_CHANGE_TAB.equals(action)) {
			// A missing tab_index extra defaults to index 0.
			int tabId = intent.getIntExtra("tab_index", 0);
			tabChanger.changeTab(tabId);
		}
	}
}
