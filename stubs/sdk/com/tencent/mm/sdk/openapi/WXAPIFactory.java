/*
 * Stand-in for the legacy WeChat Open SDK (com.tencent.mm.sdk.*, libammsdk.jar; not on Maven Central,
 * whose opensdk uses another package). It answers from the phone: WeChat is installed when the package
 * manager holds com.tencent.mm; a request is then handed to WeChat by starting an activity of that package
 * whose extras carry what the request holds. WeChat never calls back here, so no response ever comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
	private static final String TAG = "WXAPIFactory";
	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registeredId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredId = id;
				// registration needs the WeChat client
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled()) {
					Log.w(TAG, "WeChat is not installed, request not sent (app id " + registeredId + ")");
					return false;
				}
				Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WEIXIN_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("appid", registeredId)
						.putExtra("type", req.getType()).putExtra("transaction", req.transaction);
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req send = (SendMessageToWX.Req) req;
					intent.putExtra("scene", send.scene);
					WXMediaMessage message = send.message;
					if (message != null) {
						intent.putExtra("title", message.title).putExtra("description", message.description)
								.putExtra("thumbData", message.thumbData);
						if (message.mediaObject instanceof WXWebpageObject) {
							intent.putExtra("webpageUrl", ((WXWebpageObject) message.mediaObject).webpageUrl);
						} else if (message.mediaObject instanceof WXTextObject) {
							intent.putExtra(Intent.EXTRA_TEXT, ((WXTextObject) message.mediaObject).text);
						}
					}
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// only WeChat starts an activity with its callback data, and it never does here
				return false;
			}
		};
	}
}
