/*
 * Builds and sends one WeChat share as soon as it is constructed. The constructor registers the
 * app id and only if that succeeds turns the Share bean into a media message and hands it to the
 * SDK. Text shares become a text object, and other types use the bean's media object when it is
 * set.
 */
package cn.taldeno.core.sop.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.taldeno.core.R;
import cn.taldeno.core.sop.Constants;
import cn.taldeno.core.sop.bean.Share;
import cn.taldeno.core.sop.bean.ShareType;
import cn.taldeno.core.util.FileUtil;
import cn.taldeno.core.util.store.IOUtil;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.FileInputStream;

public class WXEntryApp {
	private IWXAPI api;
	private Share share;
	private Context context;

	public WXEntryApp(Context context, Share share, IWXAPI api) {
		this.api = api;
		this.share = share;
		this.context = context;
		
		// Sending happens inside the constructor, so the fields must be assigned first; a failed
		// registration sends nothing and reports nothing.
		boolean register = api.registerApp(Constants.WEIXIN_APP_ID);
		if (register) {
			sendMultiData();
		}
	}

	private void sendMultiData() {
		WXMediaMessage msg = new WXMediaMessage();
		if (share.getShareType() == ShareType.TXT) {
			WXTextObject textObject = new WXTextObject();
			textObject.text = share.getDescription();
			msg.mediaObject = textObject;
		} else if(share.getMediaObject() != null){
			msg.mediaObject = share.getMediaObject();
		}
		
		msg.title = share.getTitle();
		// Moments posts replace the title with the bean's system message, while chat shares keep
		// the title.
		if (share.isFriendCircle()) {
			msg.title = share.getSystemMsg();
		}
		msg.description = share.getDescription();
		
		try {
			// The thumbnail comes from the file path when one is given, else from the bundled
			// share icon; a read error leaves thumbData unset and the message is still sent.
			if(!TextUtils.isEmpty(share.getFilePath_thumb())){
				msg.thumbData = IOUtil.toByteArray(new FileInputStream(share.getFilePath_thumb()));
			}else{
				Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share);
				msg.thumbData = FileUtil.Bitmap2Bytes(bmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(share.getShareType().toString());
		req.message = msg;
		req.scene =  share.isFriendCircle() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// The transaction id is the type string followed by the millisecond clock, for example
		// "TXT" plus the current millis.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
