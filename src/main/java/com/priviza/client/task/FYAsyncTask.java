/*
 * Passes the context and a loading-message string resource id straight to CommonAsyncTask;
 * subclasses add the work and the result handling.
 */
package com.priviza.client.task;

import android.content.Context;

import cn.taldeno.core.task.CommonAsyncTask;

/**
 * 应用内的异步任务: 加载对话框与错误提示由 {@link CommonAsyncTask} 处理
 */
public abstract class FYAsyncTask<T> extends CommonAsyncTask<T> {

	public FYAsyncTask(Context context, int loadingresid) {
		super(context, loadingresid);
	}
}
