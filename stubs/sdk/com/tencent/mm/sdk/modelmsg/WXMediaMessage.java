/*
 * Stand-in for the legacy WeChat Open SDK (com.tencent.mm.sdk.*, libammsdk.jar; not on Maven Central,
 * whose opensdk uses another package). A request goes to WeChat only when the phone has
 * it (WXAPIFactory), and no response ever comes back.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A message to share: title, description, thumbnail bytes and the content object.
 */
public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	/**
	 * The content of a message (text, web page ...).
	 */
	public interface IMediaObject {
	}
}
