/*
 * One post operation per platform, returning the raw response or throwing WeiboException.
 */
package cn.taldeno.core.thirdpart.auth;

public interface WeiboApiRequest {
	String post(WeiboHttpAPi httpApi, Thirdpart weibo, AppKeyInfo appkeyInfo, String content, String pic, WeiboAsyncRequest.RequestListener listener) throws WeiboException;
}
