/*
 * Displays a QR code for the app's download page and sets up sharing from the header's right
 * button. initData uses the views found in initView. The QR bitmap is cached under the MD5 of its
 * URL, so later visits can reuse it.
 */
package com.priviza.client.ui.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.taldeno.core.activity.BaseCommonActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.http.MD5Util;
import cn.taldeno.core.view.HeadNavigateView;

import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.ui.util.QrcodeUtil;
import com.priviza.client.ui.util.ShareOperation;
import com.priviza.client.wxapi.WXEntryActivity;

public class ShareAppActivity extends BaseCommonActivity {
	private HeadNavigateView head_view;
	private ImageView iv_qrcode;
	private FyApplication mApp;
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share_app);
	}

	@Override
	protected void initView() {
		head_view = (HeadNavigateView) findViewById(R.id.head_view);
		head_view.getBtn_left().setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_qrcode=(ImageView)findViewById(R.id.iv_qrcode);
	}

	@Override
	protected void initData() {
		mApp=(FyApplication)mApplication;
		try{
			// The cache key below is the MD5 of this final URL, so a different parameterised URL
			// gets its own cached code.
			String url=WXEntryActivity.generateUrlWithSystemParam(this, "http://www.app-site.example/index.php?m=touch&c=download");
			String keyMD5=MD5Util.GetMD5Code(url);
			Bitmap b=getImageLoader().getCachedBitMap(keyMD5);
			// A missing or recycled bitmap can't be drawn, so either case builds a new 300 by 300
			// code and caches it under the same key.
			if(b==null||b.isRecycled()){
				b=QrcodeUtil.create2DCode(url, 300, 300);
				mAil.putCacheBitmap(keyMD5, b);
			}
			iv_qrcode.setImageBitmap(b);
		}catch (Exception e) {
			// A failure leaves the image empty, but sharing below is still set up.
			CorePreferences.ERROR("", e);
		}
		// Shares the plain download URL, not the parameterised one encoded in the QR code.
		ShareOperation.shareMessage(this, findViewById(android.R.id.content), "示例应用", "示例应用APP，赚钱工具，小伙伴们快来下载吧", "", "http://www.app-site.example/index.php?m=touch&c=download", head_view.getBtn_right(), mApplication, null);
	}
}
