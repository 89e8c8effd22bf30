/*
 * Stand-in for the Umeng social SDK 4.x (umeng_social_sdk.jar, never on Maven Central).
 * Only QQ sharing is used: it needs the QQ client, which a post hands the content to;
 * without it (as here) the post reports a failure through its listener.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
	private final File file;

	public UMImage(Context context, File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
