/*
 * Runs a post on a new thread and sends the outcome to a RequestListener. The QQ type uses
 * QQWeiboApiRequest, and every other type goes through SinaWeiboApiRequest. The callbacks run on
 * that background thread, so UI work must be moved back to the main thread.
 */
package cn.taldeno.core.thirdpart.auth;

import android.content.Context;

import cn.taldeno.core.thirdpart.auth.qqwb.QQWeiboApiRequest;
import cn.taldeno.core.thirdpart.auth.sina.SinaWeiboApiRequest;

import java.io.IOException;

public class WeiboAsyncRequest {

	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	/**
	 * Built once in the constructor and shared by every request made through this instance.
	 */
	private WeiboHttpAPi httpApi;
	private Thirdpart weibo;

	public WeiboAsyncRequest(Thirdpart weibo, Context context) {
		this.weibo = weibo;
		httpApi = new WeiboHttpAPi(context);
	}

	public void request(final Context context, final AppKeyInfo appkeyInfo, final String content, final String pic, final RequestListener listener) {

		// Each call starts its own thread, so concurrent calls may finish in any order.
		new Thread() {
			public void run() {
				try {
					String resp = null;
					if (appkeyInfo.getType() == Thirdpart.TYPE_QQ_WEIBO) {
						WeiboApiRequest api = new QQWeiboApiRequest();
						resp = api.post(httpApi, weibo, appkeyInfo, content, pic, listener);
					} else if (appkeyInfo.getType() == Thirdpart.TYPE_SINA_WEIBO) {
						WeiboApiRequest api = new SinaWeiboApiRequest();
						resp = api.post(httpApi, weibo, appkeyInfo, content, pic, listener);
					} else {
						WeiboApiRequest api = new SinaWeiboApiRequest();
						resp = api.post(httpApi, weibo, appkeyInfo, content, pic, listener);
					}

					// Runs only if post returns without throwing; resp is passed on unchanged,
					// even if it is null.
					listener.onComplete(resp);
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}
}
