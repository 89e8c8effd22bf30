/*
 * Builds intents to pick a gallery image, capture a photo into a given file and crop an image. It
 * also opens a file with an app matching its MIME type and shows a toast when no app can handle
 * it.
 */
package cn.taldeno.core.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import cn.taldeno.core.R;

import java.io.File;
import java.util.Locale;

public class IntentUtil {

	/**
	 * 从相册选择图片
	 */
	public static Intent getAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * 拍照, 照片保存到指定文件
	 */
	public static Intent getCameraIntent(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo to this file Uri instead of returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	/**
	 * 按文件类型用系统中的应用打开文件(apk 即安装)
	 */
	public static void openFileByType(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Starting fails when no app handles the type; the user sees a toast instead of a
			// crash.
			ActivityUtil.showToast(context, R.string.text_noapp);
		}
	}

	private static String getMimeType(File file) {
		String name = file.getName().toLowerCase(Locale.US);
		// Takes the text after the last dot, so a name without a dot uses the whole name as the
		// extension. Lower-casing in Locale.US lets "APK" and similar names match.
		String ext = name.substring(name.lastIndexOf('.') + 1);
		if ("apk".equals(ext)) {
			// Maps apk explicitly so the system package installer opens it.
			return "application/vnd.android.package-archive";
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		// Unknown extensions fall back to the wildcard type.
		return type == null ? "*/*" : type;
	}

	/**
	 * 裁剪图片; 输出宽高小于等于0时不指定
	 */
	public static Intent startPhotoZoom(Uri source, Uri output, int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// Sets the output size only when both sides are positive; otherwise the cropper picks its
		// own size.
		if (outputX > 0 && outputY > 0) {
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		intent.putExtra("scale", true);
		// With return-data false and EXTRA_OUTPUT set, the cropper writes a JPEG to output instead
		// of putting a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}
}
