/*
 * HTTP adapter bound to an Android Context for the posting code; getAppNewVersion always returns
 * null.
 */
package cn.taldeno.core.thirdpart.auth;

import android.content.Context;

import cn.taldeno.core.bean.VersionInfo;
import cn.taldeno.core.http.HttpAPIAdapter;

public class WeiboHttpAPi extends HttpAPIAdapter {
	public WeiboHttpAPi(Context mContext) {
		super(mContext);
	}

	@Override
	public VersionInfo getAppNewVersion() {
		return null;
	}
}
