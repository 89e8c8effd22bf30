/*
 * Checks whether a named Activity class sits at the top or the base of the most recent running
 * task, using the deprecated task list API.
 */
package cn.taldeno.im.client.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ActivityUtil {

	/**
	 * 指定的Activity是否在前台任务中(任务的根或顶部)
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAppOnForeground(Context context, String className) {
		// Returns false for a null or empty name before asking the system service.
		if (className == null || className.length() == 0) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent one; the deprecation warning for this call is
		// suppressed above.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ActivityManager.RunningTaskInfo task = tasks.get(0);
		// Either end counts as a match. For example, a class that started the task but now has
		// another Activity above it still returns true.
		return (task.topActivity != null && className.equals(task.topActivity.getClassName()))
				|| (task.baseActivity != null && className.equals(task.baseActivity.getClassName()));
	}
}
