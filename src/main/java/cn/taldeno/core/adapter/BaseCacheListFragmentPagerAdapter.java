/*
 * Base fragment pager adapter that keeps its own list of items and builds pages from it. getItem
 * forwards to the abstract getAdapterFragment with this adapter and the position, so a subclass
 * can fetch the item through getListItem. getCount follows the list size. The list mutators never
 * call notifyDataSetChanged, so callers do that after changing the list. Images load through one
 * per-adapter AsyncImageLoader handed to CacheImageUtil.
 */
package cn.taldeno.core.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.ImageView;

import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.image.AsyncImageLoader;
import cn.taldeno.core.image.CacheImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *  这个类主要维护了一个list的数据。
 */
public abstract class BaseCacheListFragmentPagerAdapter<T> extends FragmentPagerAdapter {

	protected final List<T> list;

	protected Context context;

	protected BaseApplication application;
	protected AsyncImageLoader mAil;

	public BaseCacheListFragmentPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.list = new ArrayList<T>();
		this.context = context;
		application = (BaseApplication) context.getApplicationContext();
		mAil = new AsyncImageLoader(context);
	}

	/**
	 * FragmentPagerAdapter calls this only when it holds no fragment for the position yet; once a
	 * fragment exists it is reused from the FragmentManager.
	 */
	public Fragment getItem(int pos) {
		return getAdapterFragment(this, pos);
	}

	public abstract Fragment getAdapterFragment(FragmentPagerAdapter pagerAdapter, int pos);

	public void setCacheImage(ImageView iv, String imageUrl, int resId, int faultResId) {
		CacheImageUtil.setCacheImage(iv, imageUrl, resId, faultResId, mAil);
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
	public T getListItem(int position) {
		return list.get(position);
	}

	/**
	 * FragmentPagerAdapter tags fragments by this id. Because the id equals the position, a page
	 * whose item changes keeps its old fragment.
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

	/**
	 * Shifts every later item down by one, so positions held by existing pages no longer match
	 * their items.
	 */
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
