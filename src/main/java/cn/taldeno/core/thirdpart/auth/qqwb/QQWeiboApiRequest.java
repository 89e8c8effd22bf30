/*
 * Publishes a post to QQ Weibo using the token stored for TYPE_QQ_WEIBO and the app key. With a
 * picture path, it sends a multipart upload to the upload URL; otherwise it sends a form post of
 * the same fields to the update URL. The JSON reply is checked for a non-zero errcode, which
 * becomes a WeiboException carrying a message from getReadableMsg; on success the raw reply text
 * is returned.
 */
package cn.taldeno.core.thirdpart.auth.qqwb;

import android.text.TextUtils;

import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.core.thirdpart.auth.AppKeyInfo;
import cn.taldeno.core.thirdpart.auth.Thirdpart;
import cn.taldeno.core.thirdpart.auth.WeiboApiRequest;
import cn.taldeno.core.thirdpart.auth.WeiboAsyncRequest;
import cn.taldeno.core.thirdpart.auth.WeiboException;
import cn.taldeno.core.thirdpart.auth.WeiboHttpAPi;
import cn.taldeno.core.thirdpart.auth.dto.AccessToken;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class QQWeiboApiRequest implements WeiboApiRequest {

	@Override
	public String post(WeiboHttpAPi httpApi, Thirdpart weibo, AppKeyInfo appkeyInfo, String content, String pic, WeiboAsyncRequest.RequestListener listener) throws WeiboException {
		String result = null;
		try {
			// If this is null, the token reads below throw, and the catch turns that into a
			// WeiboException.
			AccessToken accessToken = weibo.getAccessToken(Thirdpart.TYPE_QQ_WEIBO);
			// A null or empty pic path selects the plain-text update; otherwise the file at that
			// path is attached as the pic part next to the same text fields.
			if (!TextUtils.isEmpty(pic)) {
				MultipartEntity mpe = new MultipartEntity();
				mpe.addPart("oauth_consumer_key", new StringBody(appkeyInfo.getApp_key(), Charset.forName("UTF-8")));
				mpe.addPart("access_token", new StringBody(accessToken.getToken(), Charset.forName("UTF-8")));
				mpe.addPart("openid", new StringBody(accessToken.getOpenid(), Charset.forName("UTF-8")));
				mpe.addPart("oauth_version", new StringBody("2.a", Charset.forName("UTF-8")));
				mpe.addPart("scope", new StringBody("all", Charset.forName("UTF-8")));
				mpe.addPart("format", new StringBody("json", Charset.forName("UTF-8")));
				mpe.addPart("content", new StringBody(content, Charset.forName("UTF-8")));
				mpe.addPart("pic", new FileBody(new File(pic)));
				result = httpApi.post(weibo.getUploadUrl(Thirdpart.TYPE_QQ_WEIBO), mpe);
			} else {
				List<NameValuePair> oList = new ArrayList<NameValuePair>();
				oList.add(new BasicNameValuePair("oauth_consumer_key", appkeyInfo.getApp_key()));
				oList.add(new BasicNameValuePair("access_token", accessToken.getToken()));
				oList.add(new BasicNameValuePair("openid", accessToken.getOpenid()));
				oList.add(new BasicNameValuePair("oauth_version", "2.a"));
				oList.add(new BasicNameValuePair("scope", "all"));
				oList.add(new BasicNameValuePair("format", "json"));
				oList.add(new BasicNameValuePair("content", content));
				result = httpApi.post(weibo.getUpdateUrl(Thirdpart.TYPE_QQ_WEIBO), oList);
			}
		} catch (Exception e) {
			CorePreferences.ERROR(e);
			throw new WeiboException("send weibo occurs exception", e);
		}

		int ret = 0, errcode = 0;
		// Any exception while parsing the reply or reading ret, errcode and msg is wrapped the
		// same way, so the post counts as failed.
		try {
			JSONObject obj = new JSONObject(result);
			ret = obj.getInt("ret");
			errcode = obj.getInt("errcode");
			obj.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
			throw new WeiboException("send weibo occurs exception", e);
		}

		if (errcode != 0) {
			// ret is passed as the type argument, so it chooses the text for codes 9 and 10;
			// errcode is kept on the exception.
			throw new WeiboException(getReadableMsg(ret, errcode), errcode);
		}

		return result;
	}

	/**
	 * Maps a QQ errcode to a user-facing message, returning null for codes not listed. For codes 9
	 * and 10, a type of 1 (TYPE_SINA_WEIBO) picks the spam or rate-limit text, and any other value
	 * picks the picture size or format text. For example, ret 4 with errcode 10 gives the format
	 * message.
	 */
	private String getReadableMsg(int type, int errcode) {
		String error = null;
		switch (errcode) {
		case 1:
			error = "clientip错误！";
			break;
		case 2:
			error = "内容超出长度限制或为空！";
			break;
		case 4:
			error = "讲文明，树新风！";
			break;
		case 5:
			error = "禁止访问！";
			break;
		case 9:
			if (type == Thirdpart.TYPE_SINA_WEIBO) {
				error = "包含垃圾信息！";
			} else {
				error = "图片大小超出限制或为0！";
			}
			break;
		case 10:
			if (type == Thirdpart.TYPE_SINA_WEIBO) {
				error = "频率限制！";
			} else {
				error = " 图片格式错误，目前仅支持gif、jpeg、jpg、png、bmp及ico格式";
			}
			break;
		case 13:
			error = "请不要连续发表重复内容！";
			break;
		case 16:
			error = "腾讯服务器内部错误导致发表失败！";
			break;
		case 70:
			error = "上传图片失败！";
			break;
		case 1472:
			error = "腾讯服务器内部错误导致发表失败！";
			break;
		}
		return error;
	}
}
