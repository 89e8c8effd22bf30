/*
 * Shows image URLs as square thumbnails in a Gallery. It reuses ImageViews and loads each picture
 * through the cache helper, with a small default image. The thumbnail size follows the Gallery's
 * inner height once it has been laid out, so setGallery must be called first for that to apply;
 * otherwise a width-based size is used.
 */
package cn.taldeno.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.taldeno.core.R;
import cn.taldeno.core.image.AsyncImageLoader;
import cn.taldeno.core.image.CacheImageUtil;

/**
 * 相册 Gallery 的缩略图适配器, 数据为图片地址
 */
public class GalleryAdapter extends BaseListAdapter<String> {

	/** 缩略图按屏幕宽度的1/4解码 */
	private static final int THUMB_SCALE = 4;

	private final Context context;

	private final AsyncImageLoader mAil;

	private Gallery gallery;

	public GalleryAdapter(Context context) {
		super(context);
		this.context = context;
		mAil = new AsyncImageLoader(context);
	}

	public void setGallery(Gallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only new views get their size and scale type. Reused views keep the size computed when
		// they were created.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			int size = thumbSize();
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		CacheImageUtil.setCacheImage(imageView, getItem(position), R.drawable.img_default_small, THUMB_SCALE, mAil,
				ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	/**
	 * 缩略图边长: Gallery 的内容高度, 未知时为屏幕宽度的1/5
	 */
	private int thumbSize() {
		if (gallery != null && gallery.getHeight() > 0) {
			// Example: height 200 with top and bottom padding of 10 gives 180. Before layout the
			// height is 0, so the fallback applies, and a 1080-pixel-wide screen gives 216.
			return gallery.getHeight() - gallery.getPaddingTop() - gallery.getPaddingBottom();
		}
		return context.getResources().getDisplayMetrics().widthPixels / 5;
	}
}
