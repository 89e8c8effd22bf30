/*
 * Base list adapter that adds cache-backed image loading. The constructor creates one
 * AsyncImageLoader per adapter. Each setCacheImage variant hands an ImageView, a URL or local
 * path, and placeholder and failure resource ids to CacheImageUtil together with that loader.
 * Clearing the list data and clearing the image cache are separate calls. A hasFirstScrolled flag
 * and an empty onScrollIdle hook exist for subclasses to drive.
 */
package cn.taldeno.core.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.taldeno.core.application.BaseApplication;
import cn.taldeno.core.image.AsyncImageLoader;
import cn.taldeno.core.image.CacheImageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * ListView 缓存列表数据公用适配器对象 扩展者需实现 {@link #getView(int, View, ViewGroup)} 方法
 *
 * @param <T>
 */
public abstract class BaseCacheListAdapter<T> extends BaseListAdapter<T> {
    protected BaseApplication application;
    public Map<Integer, Object> viewReferences = new HashMap<Integer, Object>();
    protected AsyncImageLoader mAil;
    protected Context context;
    private boolean hasFirstScrolled = false;

    public BaseCacheListAdapter(Context context) {
        super(context);
        this.context = context;
        // The cast requires the application object to be a BaseApplication; any other application
        // class makes construction throw ClassCastException.
        application = (BaseApplication) context.getApplicationContext();
        // One loader per adapter instance, so clearImageCache on this adapter affects only the
        // images cached by this loader.
        mAil = new AsyncImageLoader(context);
    }

    /**
     * Only clears the list data; loaded images stay cached until clearImageCache is called as
     * well.
     */
    public void clear() {
        super.clear();
    }

    public void clearImageCache() {
        // Guards against a subclass having set the protected loader to null.
        if (mAil != null) {
            mAil.clearCacheImage();
        }
    }


    /**
     * 设置资源图片
     *
     * @param iv
     * @param imageUrl
     * @param resId
     */
    public void setCacheImage(ImageView iv, String imageUrl, int resId, int faultResId) {
        CacheImageUtil.setCacheImage(iv, imageUrl, resId, faultResId, mAil);
    }

    public void setCacheImage(ImageView iv, String imageUrl, int resId,
                              int faultResId, ImageView.ScaleType scaleType) {
        CacheImageUtil.setCacheImage(iv, imageUrl, resId, faultResId, mAil, scaleType);
    }

    public void setCacheImageWithImageOper(ImageView iv, String imageUrl, int resId, int faultResId, CacheImageUtil.ImageOperate ol) {
        // Unlike the other helpers, this one also passes the context's Resources so CacheImageUtil
        // can apply the ImageOperate to the loaded image.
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

    /**
     * 从本地存储中设置资源图片
     *
     * @param iv
     * @param imagePath  本地文件路径
     * @param resId
     * @param faultResId
     */
    public void setCacheImageFromLocalFile(ImageView iv, String imagePath, int resId, int faultResId) {
        CacheImageUtil.setCacheImageFromLocalFile(iv, imagePath, resId, faultResId, mAil);
    }


    /**
     * 是否已经第一次刷新
     *
     * @return
     */
    public boolean hasFirstScrolled() {
        return hasFirstScrolled;
    }

    /**
     * 设置已经完成第一次刷新
     *
     * @param hasFirstScrolled
     */
    public void setHasFirstScrolled(boolean hasFirstScrolled) {
        this.hasFirstScrolled = hasFirstScrolled;
    }

    /**
     * Empty by default; a subclass overrides it to act on the first and last positions passed in.
     */
    public void onScrollIdle(int first, int last) {
    }


}
