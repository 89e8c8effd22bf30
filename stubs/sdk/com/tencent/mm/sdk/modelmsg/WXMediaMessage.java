/*
 * Stand-in for the legacy WeChat Open SDK (com.tencent.mm.sdk.*, libammsdk.jar; not on Maven Central,
 * whose opensdk uses another package). WeChat is never installed here, so nothing is ever sent
 * to it and no response ever comes back.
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
