/*
 * Holds one list of image URLs shared by a zoomable ViewPager adapter (the inner class) and a
 * GalleryAdapter. addAll and clear update both together, and notifyDataSetChanged refreshes both.
 * Each pager page is an ImageViewTouch built on demand and loaded through CacheImageUtil with the
 * shared AsyncImageLoader. Each live page is tracked by position so callers can reach it through
 * getImageView. The background, default image and zoom settings are read when a page is created,
 * so they must be set before the pages are instantiated.
 */
package cn.taldeno.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import cn.taldeno.core.R;
import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.image.AsyncImageLoader;
import cn.taldeno.core.image.CacheImageUtil;
import cn.taldeno.core.touch.ImageViewTouch;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseAlbumAdapter {
	private int resBg;
	public class AlubmPagerAdapter extends PagerAdapter   {
		/**Pager界面内容呈现view**/
		public HashMap<Integer, SoftReference<ImageViewTouch>> views = new  HashMap<Integer, SoftReference<ImageViewTouch>>();

		AlubmPagerAdapter() {
		}

		/**实例化界面方法**/
		@Override
		public Object instantiateItem(View container, int position) {
			
			ImageViewTouch iv = new ImageViewTouch(context);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			iv.setInitialMaxZoom(mInitialMaxZoom);
			// A nonzero resBg is applied first, with an empty URL and scale type 4. With 0, the
			// page falls back to a black background.
			if (resBg!=0) {
				setTouchImage(iv, "", resBg, 4);
			}else {
				iv.setBackgroundColor(Color.BLACK);
			}
			String url = getItem(position);
			// Loads the page's URL with img_def_big as the default image and scale type -1.
			setTouchImage(iv, url, img_def_big, -1);
			((ViewPager) container).addView(iv);
			views.put(position, new SoftReference<ImageViewTouch>(iv));
			return iv;
		}
		/**删除视图方法**/
		@Override
		public void destroyItem(View container, int position, Object object) {
			// The entry is dropped before the bitmap is recycled, so getImageView stops returning
			// this page.
			views.remove(position);
			ImageViewTouch iv = (ImageViewTouch) object;
			iv.mBitmapDisplayed.recycle();
			iv.clear();
			((ViewPager) container).removeView(iv);
		}

		@Override
		public int getCount() {
			// Uses the outer list size, so the pager and the gallery report the same count.
			return BaseAlbumAdapter.this.getCount();
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own key objects, so an identity check is enough.
			return view == ((ImageViewTouch) object);
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState does nothing.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		

	}
	/**
	 * Ⅰ、参数定义
	 */
	private AlubmPagerAdapter pageAdapter;
	private GalleryAdapter galleryAdapter;
	private Context context;
	protected AsyncImageLoader mAil;
	private int img_def_big = R.drawable.img_default_big;
	private float mInitialMaxZoom = 3f;
	protected BaseApplication application;
	protected final List<String> list;

	/**
	 * Ⅴ、构造列表适配器对象
	 */
	public BaseAlbumAdapter(Context context) {
		this.context = context;
		list = new ArrayList<String>();
		application = (BaseApplication) context.getApplicationContext();
		mAil = new AsyncImageLoader(context);
		pageAdapter = new AlubmPagerAdapter();
		galleryAdapter = new GalleryAdapter(context);
	}

	public AlubmPagerAdapter getPageAdapter() {
		return pageAdapter;
	}

	public void setPageAdapter(AlubmPagerAdapter pageAdapter) {
		this.pageAdapter = pageAdapter;
	}

	public int getResBg() {
		return resBg;
	}
	public void setResBg(int resBg) {
		this.resBg = resBg;
	}
	public GalleryAdapter getGalleryAdapter() {
		return galleryAdapter;
	}
	
	public void setGalleryAdapter(GalleryAdapter galleryAdapter) {
		this.galleryAdapter = galleryAdapter;
	}
	/** setGallery **/
	public void setGallery(Gallery g) {
		this.galleryAdapter.setGallery(g);
	}
	/**
	 * Ⅵ、增加多个列表数据项
	 */
	public boolean addAll(List<String> newList) {
		// The gallery is updated before the pager's backing list; both must stay in step, because
		// pager positions index into list.
		galleryAdapter.addAll(newList);
		return list.addAll(newList);
	}

	/**
	 * Ⅶ、清除列表数据
	 */
	public void clear() {
		galleryAdapter.clear();
		list.clear();
	}

	/**
	 * Ⅶ、获取列表项数量
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Ⅷ、根据指定位置获取列表项中的对象
	 */
	public String getItem(int position) {
		return list.get(position);
	}
	public void notifyDataSetChanged(){
		galleryAdapter.notifyDataSetChanged();
		// addAll and clear do not notify either adapter, so callers must call this afterwards.
		pageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Ⅸ、为大图图片处理加载网络图片和设置默认背景图
	 */
	public void setTouchImage(ImageViewTouch imageView, String imageUrl, int resId, int scaleType) {
		CacheImageUtil.setTouchImage(imageView, imageUrl, context.getResources(), resId, scaleType, mAil);
	}
	public ImageViewTouch getImageView(int position){
		// Only valid for a position the pager currently holds; otherwise the map lookup yields
		// null.
		return pageAdapter.views.get(position).get();
	}
	public void setImg_def_big(int img_def_big) {
		this.img_def_big = img_def_big;
	}
	public void setInitialMaxZoom(float initialMaxZoom) {
		// Read in instantiateItem, so only pages created after this call use the new zoom.
		this.mInitialMaxZoom = initialMaxZoom;
	}
}
