/*
 * Posts a Sina Weibo status using the stored access token. With a picture path it sends a
 * multipart upload, and otherwise a form post. It then reads error and error_code from the JSON
 * reply. A nonzero code becomes a WeiboException whose message comes from getReadableMsg, and send
 * failures are also rethrown as WeiboException.
 */
package cn.taldeno.core.thirdpart.auth.sina;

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

public class SinaWeiboApiRequest implements WeiboApiRequest {

	public SinaWeiboApiRequest() {
	}

	@Override
	public String post(WeiboHttpAPi httpApi, Thirdpart weibo, AppKeyInfo appkeyInfo, String content, String pic, WeiboAsyncRequest.RequestListener listener) throws WeiboException {
		String result = null;
		try {
			AccessToken accessToken = weibo.getAccessToken(Thirdpart.TYPE_SINA_WEIBO);
			// TextUtils.isEmpty is true for both null and "", so either one selects the plain form
			// post to the update URL.
			if (!TextUtils.isEmpty(pic)) {
				MultipartEntity entity = new MultipartEntity();
				entity.addPart("access_token", new StringBody(accessToken.getToken(), Charset.forName("UTF-8")));
				entity.addPart("status", new StringBody(content, Charset.forName("UTF-8")));
				entity.addPart("pic", new FileBody(new File(pic)));
				result = httpApi.post(weibo.getUploadUrl(Thirdpart.TYPE_SINA_WEIBO), entity);
			} else {
				List<NameValuePair> oList = new ArrayList<NameValuePair>();
				oList.add(new BasicNameValuePair("access_token", accessToken.getToken()));
				oList.add(new BasicNameValuePair("status", content));
				result = httpApi.post(weibo.getUpdateUrl(Thirdpart.TYPE_SINA_WEIBO), oList);
			}
		} catch (Exception e) {
			CorePreferences.ERROR(e);
			throw new WeiboException("send weibo occurs exception", e);
		}
		String err = "";
		int errCode = 0;
		JSONObject obj = null;
		// If the reply parses but reading error or error_code throws, the failure is only printed.
		// errCode then keeps 0 unless it was already read, so the reply is returned as a success.
		try {
			obj = new JSONObject(result);
			err = obj.getString("error");
			errCode = obj.getInt("error_code");
		} catch (Exception e) {
			e.printStackTrace();
			// obj is still null only when the reply itself could not be parsed as JSON.
			if (obj == null) {
				throw new WeiboException("send weibo occurs exception", e);
			}
		}
		// For example, a reply with error_code 20012 becomes a WeiboException carrying the message
		// about text over 140 characters.
		if (errCode != 0) {
			// 可以在这里处理错误
			err = getReadableMsg(err, errCode);
			throw new WeiboException(err, errCode);
		}
		return result;
	}

	/**
	 * Maps known Sina error codes to readable Chinese messages. For any unlisted code, the
	 * server's own err text is returned unchanged. Codes 20017 and 20019 share one message.
	 */
	private static String getReadableMsg(String err, int errCode) {
		switch (errCode) {
		case 10009:
			err = "任务过多，系统繁忙！";
			break;
		case 10010:
			err = "任务超时！";
			break;
		case 10013:
			err = "不合法的微博用户！";
			break;
		case 10014:
			err = "应用的接口访问权限受限！";
			break;
		case 10018:
			err = "请求长度超过限制！";
			break;
		case 10022:
			err = "IP请求频次超过上限！";
			break;
		case 10023:
			err = "用户请求频次超过上限！";
			break;
		case 20006:
			err = "图片太大！";
			break;
		case 20008:
			err = "内容为空！";
			break;
		case 20012:
			err = "输入文字太长，请确认不超过140个字符！";
			break;
		case 20014:
			err = "安全检查参数有误，请再调用一次！";
			break;
		case 20015:
			err = "账号、IP或应用非法，暂时无法完成此操作！";
			break;
		case 20017:
			err = "不能重复分享相同内容！";
			break;
		case 20019:
			err = "不能重复分享相同内容！";
			break;
		case 20032:
			err = "发布成功，目前服务器可能会有延迟，请耐心等待1-2分钟！";
			break;
		case 21301:
			err = "认证失败！";
			break;
		case 21603:
			err = "通知发送达到限制！";
			break;
		}
		return err;
	}

}
