/*
 * Stand-in for the legacy WeChat Open SDK (com.tencent.mm.sdk.*, libammsdk.jar; not on Maven Central,
 * whose opensdk uses another package). WeChat is never installed here, so nothing is ever sent
 * to it and no response ever comes back.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
