/*
 * Stand-in for the legacy WeChat Open SDK (com.tencent.mm.sdk.*, libammsdk.jar; not on Maven Central,
 * whose opensdk uses another package). A request goes to WeChat only when the phone has
 * it (WXAPIFactory), and no response ever comes back.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request: errCode 0 = done, -2 = cancelled by the user.
 */
public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
