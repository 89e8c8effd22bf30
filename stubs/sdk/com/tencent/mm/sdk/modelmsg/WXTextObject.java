/*
 * Stand-in for the legacy WeChat Open SDK (com.tencent.mm.sdk.*, libammsdk.jar; not on Maven Central,
 * whose opensdk uses another package). A request goes to WeChat only when the phone has
 * it (WXAPIFactory), and no response ever comes back.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
