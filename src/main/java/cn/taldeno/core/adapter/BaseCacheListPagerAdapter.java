/*
 * Base view pager adapter that keeps its own item list and turns each position into a View.
 * instantiateItem asks the abstract getAdapterView for the page, adds it to the container and
 * returns the view itself as the page key. isViewFromObject compares that key by identity, and
 * destroyItem removes it. Because getItemPosition answers POSITION_NONE, each notifyDataSetChanged
 * discards and rebuilds all live pages. Image helpers route through one per-adapter
 * AsyncImageLoader into CacheImageUtil.
 */
package cn.taldeno.core.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.image.AsyncImageLoader;
import cn.taldeno.core.image.CacheImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  这个类主要维护了一个list的数据。
 */
public abstract class BaseCacheListPagerAdapter<T> extends PagerAdapter {

	protected final List<T> list;

	protected Context context;

	protected BaseApplication application;
	protected AsyncImageLoader mAil;

	public BaseCacheListPagerAdapter(Context context) {
		this.list = new ArrayList<T>();
		this.context = context;
		application = (BaseApplication) context.getApplicationContext();
		mAil = new AsyncImageLoader(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the View returned by instantiateItem, which is why the cast holds.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The container is passed as the contentView argument. The returned view must have no
		// parent, since addView throws IllegalStateException for a child that is already attached.
		View view = getAdapterView(this, container, position);
		container.addView(view);
		return view;
	}

	public abstract View getAdapterView(PagerAdapter pagerAdapter, View contentView, int position);

	@Override
	public int getItemPosition(Object object) {
		// For example, with three live pages one notifyDataSetChanged leads to three destroyItem
		// and three instantiateItem calls.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works only because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	public void setCacheImage(ImageView iv, String imageUrl, int resId, int faultResId) {
		CacheImageUtil.setCacheImage(iv, imageUrl, resId, faultResId, mAil);
	}

	public void setCacheImage(ImageView iv, String imageUrl, int resId, int faultResId, ImageView.ScaleType scaleType) {
		CacheImageUtil.setCacheImage(iv, imageUrl, resId, faultResId, mAil, scaleType);
	}

	public void setCacheImageWithImageOper(ImageView iv, String imageUrl, int resId, int faultResId, CacheImageUtil.ImageOperate ol) {
		CacheImageUtil.setCacheImageWithImageOper(iv, imageUrl, ol, context.getResources(), resId, faultResId, mAil);
	}

	/**
	 * 设置无默认图图片
	 * 
	 * @param iv
	 * @param imageUrl
	 * @param faultResId
	 */
	public void setCacheImageWithoutDef(ImageView iv, String imageUrl, int faultResId) {
		CacheImageUtil.setCacheImageWithoutDef(iv, imageUrl, faultResId, mAil);
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public boolean addAll(List<? extends T> newList) {
		return list.addAll(newList);
	}

	public void clear() {
		list.clear();
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
	 */
	public T getItem(int position) {
		return list.get(position);
	}

	/**
	 * PagerAdapter does not call getItemId or hasStableIds; they only mirror the list adapter API.
	 */
	public long getItemId(int position) {
		return position;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isEmpty() {
		return list == null ? true : list.isEmpty();
	}

	public T remove(int position) {
		return list.remove(position);
	}

	public void addItem(T newItem) {
		list.add(newItem);
	}

	public List<T> getList() {
		return list;
	}

}
