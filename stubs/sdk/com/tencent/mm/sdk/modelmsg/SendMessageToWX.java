/*
 * Stand-in for the legacy WeChat Open SDK (com.tencent.mm.sdk.*, libammsdk.jar; not on Maven Central,
 * whose opensdk uses another package). A request goes to WeChat only when the phone has
 * it (WXAPIFactory), and no response ever comes back.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {
	/** request type of a share */
	public static final int TYPE = 2;

	private SendMessageToWX() {
	}

	/**
	 * Shares message to a chat (WXSceneSession) or to Moments (WXSceneTimeline).
	 */
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
