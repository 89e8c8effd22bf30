/*
 * Binds images to Android views through an AsyncImageLoader. Each helper first settles on a
 * placeholder, then hands the view and address to the loader with an ImageViewLoadListener. That
 * listener shows the placeholder while loading and the fetched bitmap on success. It shows the
 * placeholder again when the bitmap is null or recycled. Most helpers check the application's
 * isEnableImg flag and skip loading when images are off. Touch views get their placeholder as a
 * decoded Bitmap through getResourceBitMap, which uses a weakly held, resource-keyed static map
 * shared by all callers.
 */
package cn.taldeno.core.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.taldeno.core.touch.ImageViewTouch;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class CacheImageUtil {
	/**
	 * Keys are String.valueOf(resId) and values are weak references, so a cached bitmap can be
	 * collected once nothing else holds it, and readers must expect a null referent.
	 */
	private static WeakHashMap<String, WeakReference<Bitmap>> resourceImageCache=new WeakHashMap<String, WeakReference<Bitmap>>();
	/**
	 * 
	 * @param imageUrl 图片地址
	 * @param resId 默认显示的图片
	 */
	public static void setCacheImage(final ImageView imageView, final String imageUrl, final int resId, final int scaleType,final AsyncImageLoader mAil) 
	{
		// An empty or null URL clears the tag, so a later call with any non-empty URL passes the
		// tag comparison below, and the default resource is shown centered.
		if(TextUtils.isEmpty(imageUrl)) 
		{
			imageView.setTag (null);
			imageView.setImageResource(resId);
			imageView.setScaleType(ScaleType.CENTER);
			return;
		}
		// The view's tag must be null or a String or this cast throws ClassCastException; when the
		// tag equals imageUrl the method returns without touching the view.
		final String preImageUrl=(String) imageView.getTag();
		if(preImageUrl==null || !imageUrl.equals(preImageUrl))
		{
			if(mAil.getApplication().isEnableImg())
			{
				// scaleType goes to the loader unchanged and is separate from the ImageView
				// ScaleType that the callbacks apply.
				mAil.loadDrawable(imageView, imageUrl, new ImageViewLoadListener() 
				{
					@Override
					public void imageLoading() 
					{
						imageView.setImageResource( resId );
						imageView.setScaleType(ScaleType.CENTER);
					}
					@Override
					public void imageLoaded(Bitmap bitmap,String imageUrl) 
					{
						// A recycled bitmap can't be drawn, so it is handled like a missing one
						// and the centered placeholder comes back.
						if (bitmap==null || bitmap.isRecycled()) 
						{
							imageView.setImageResource(resId);
							imageView.setScaleType(ScaleType.CENTER);
							return;
						}
						// The loaded image is stretched to the view's bounds, unlike the centered
						// placeholder.
						imageView.setScaleType(ScaleType.FIT_XY );
						ImageUtil.showImage(imageView, bitmap, 0);
					}
					// Nothing is done on failure, so the view keeps its current content.
					@Override
					public void imageLoadedFailure() 
					{
					}
				}, scaleType);
			}
			else
			{
				imageView.setImageResource( resId );
				imageView.setScaleType(ScaleType.CENTER);
			}
		}
		
	}
	
	/**
	 * 
	 * @param imageUrl 图片地址
	 * @param resId 默认显示的图片
	 */
	public static void setCacheImage(final ImageView imageView, final String imageUrl, final int resId, final int scaleType,final AsyncImageLoader mAil,final ScaleType scale) 
	{
		// Same flow as the overload above, except a loaded image is shown with the caller's scale
		// instead of FIT_XY; placeholders stay CENTER.
		if(TextUtils.isEmpty(imageUrl)) 
		{
			imageView.setTag (null);
			imageView.setImageResource(resId);
			imageView.setScaleType(ScaleType.CENTER);
			return;
		}
		final String preImageUrl=(String) imageView.getTag();
		if(preImageUrl==null || !imageUrl.equals(preImageUrl))
		{
			if(mAil.getApplication().isEnableImg())
			{
				mAil.loadDrawable(imageView, imageUrl, new ImageViewLoadListener() 
				{
					@Override
					public void imageLoading() 
					{
						imageView.setImageResource( resId );
						imageView.setScaleType(ScaleType.CENTER);
					}
					@Override
					public void imageLoaded(Bitmap bitmap,String imageUrl) 
					{
						if (bitmap==null || bitmap.isRecycled()) 
						{
							imageView.setImageResource(resId);
							imageView.setScaleType(ScaleType.CENTER);
							return;
						}
						imageView.setScaleType(scale);
						ImageUtil.showImage(imageView, bitmap, 0);
					}
					@Override
					public void imageLoadedFailure() 
					{
					}
				}, scaleType);
			}
			else
			{
				imageView.setImageResource( resId );
				imageView.setScaleType(ScaleType.CENTER);
			}
		}
		
	}
	
	/**
	 * Reports the outcome through imgLoadedObj instead of showing a placeholder. imageLoadedFail
	 * is called for an empty URL, disabled images, a null or recycled bitmap, or loader failure,
	 * and imageLoadedSuccess only after the bitmap is shown. There is no tag comparison here, so
	 * every call with a URL and images enabled starts a load.
	 */
	public static void setCacheImage(final ImageView imageView, final String imageUrl, final int scaleType,final AsyncImageLoader mAil,final ImageLoadedCallback imgLoadedObj ) 
	{
		if(TextUtils.isEmpty(imageUrl)) 
		{
			imgLoadedObj.imageLoadedFail();
			return;
		}
		
		if(mAil.getApplication().isEnableImg())
		{
			final int width=imageView.getWidth();
			final int height=imageView.getHeight();
		 
			mAil.loadDrawable(imageView, imageUrl, new ImageViewLoadListener() 
			{
				@Override
				public void imageLoading() 
				{
				}
				@Override
				public void imageLoaded(Bitmap bitmap,String imageUrl) 
				{
					if (bitmap==null || bitmap.isRecycled()) 
					{
						imgLoadedObj.imageLoadedFail();
						return;
					}
					imageView.setScaleType(ScaleType.FIT_XY);
					ImageUtil.showImage(imageView, bitmap, 0);
					imgLoadedObj.imageLoadedSuccess();
				}
				@Override
				public void imageLoadedFailure() 
				{
					imgLoadedObj.imageLoadedFail();
				}
			}, scaleType);
		}
		else
		{
			imgLoadedObj.imageLoadedFail();
		}
		
	}
	
	/**
	 * ImageViewTouch is given Bitmaps rather than resource ids, so each placeholder is decoded
	 * through getResourceBitMap, which can return null when decoding fails.
	 */
	public static void setTouchImage(final ImageViewTouch imageView, final String imageUrl, final Resources resource, final int resId, final int scaleType,final AsyncImageLoader mAil) 
	{
		
		if(TextUtils.isEmpty(imageUrl)) 
		{
			imageView.setImageBitmapResetBase(getResourceBitMap(resource,resId), true );
			return;
		}
		if(mAil.getApplication().isEnableImg())
		{
			final int width=imageView.getWidth();
			final int height=imageView.getHeight();
		 
			mAil.loadDrawable(imageView, imageUrl, new ImageViewLoadListener() 
			{
				@Override
				public void imageLoading() 
				{
					imageView.setImageBitmapResetBase(getResourceBitMap(resource,resId), true );
				}
				@Override
				public void imageLoaded(Bitmap bitmap,String imageUrl) 
				{
					// Exceptions raised while setting the bitmap are printed and swallowed, so
					// they never leave this listener callback.
					try 
					{
						if (bitmap==null || bitmap.isRecycled()) 
						{
							imageView.setImageBitmapResetBase(getResourceBitMap(resource,resId), true );
							return;
						}
						imageView.setImageBitmapResetBase(bitmap, true );
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				@Override
				public void imageLoadedFailure() 
				{
				}
			}, scaleType);
		}
		else
		{
			imageView.setImageBitmapResetBase(getResourceBitMap(resource,resId), true );
			
		}
		
	}
	
	/**
	 * A cached bitmap is returned only while its weak referent is alive and not recycled;
	 * otherwise the stale entry is removed and the resource is decoded again.
	 */
	public static Bitmap getResourceBitMap(Resources resource,int resId)
	{
		Bitmap bmp=null;
		String key=String.valueOf(resId);
		if(resourceImageCache.containsKey(key))
		{
			bmp=resourceImageCache.get(key).get();
			if(bmp!=null && !bmp.isRecycled())
			{
				return bmp;
			}
			resourceImageCache.remove(key);
		}
		
		// retry decoding once after freeing memory; null when the resource is no bitmap or memory stays short
		for(int attempt=0;bmp==null && attempt<2;attempt++)
		{
			try {
				// With attempt taking 0 and 1 there are at most two decodes; for example, an
				// OutOfMemoryError on the first pass is printed, a collection is requested, and
				// the second pass decodes again.
				bmp=BitmapFactory.decodeResource(resource,resId);
			} catch (OutOfMemoryError e) 
			{
				e.printStackTrace();
				System.gc();
			}
		}
		return bmp;
	}

	/**
	 * The bitmap is fetched within this call through loadImageFromUrl, so the caller waits for it;
	 * the TextView is left unchanged for an empty URL or a null or recycled result.
	 */
	public static void setCacheTextImage(TextView textView,TextImagePosition position,String imageUrl,AsyncImageLoader mAil)
	{
		if(TextUtils.isEmpty(imageUrl))
		{
			return;
		}
		Bitmap bitmap=mAil.loadImageFromUrl(imageUrl, 0, 0, -1);
		if(bitmap==null || bitmap.isRecycled())
		{
			return;
		}
		Drawable drawable=new BitmapDrawable(bitmap);
		
		// A side position places the drawable with its intrinsic bounds and sets the other three
		// slots to null, clearing anything there; background replaces the view's background
		// instead.
		switch(position)
		{
			case left:
				textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null); 
				break;
			case top:
				textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null); 
				break;
			case right:
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,  null); 
				break;
			case bottom:
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable); 
				break;
			case background:
				textView.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Selects where setCacheTextImage attaches the image on the TextView.
	 */
	public enum TextImagePosition{background, left, top, right, bottom};
	
	public static void setCacheImageWithImageOper(final ImageView imageView, final String imageUrl,final ImageOperate imageOperate,final Resources resource, final int resId, final int scaleType,final AsyncImageLoader mAil) 
	{
		// The placeholder is set before the URL check, so an empty URL still leaves resId shown
		// centered.
		imageView.setImageResource( resId );
		imageView.setScaleType(ScaleType.CENTER);
		if(TextUtils.isEmpty(imageUrl)) 
		{
			return;
		}
		if(mAil.getApplication().isEnableImg())
		{
		
			mAil.loadDrawable(imageView, imageUrl, new ImageViewLoadListener() 
			{
				@Override
				public void imageLoading() 
				{
					imageView.setImageResource( resId );
					imageView.setScaleType(ScaleType.CENTER);
				}
				@Override
				public void imageLoaded(Bitmap bitmap,String imageUrl) 
				{
					if (bitmap==null || bitmap.isRecycled()) 
					{
						imageView.setImageResource( resId );
						imageView.setScaleType(ScaleType.CENTER);
						return;
					}
					// operate may return a different bitmap; when it yields null or a recycled
					// one, the view keeps its current content.
					bitmap=imageOperate.operate(bitmap);
					if(bitmap==null || bitmap.isRecycled())
					{
						return;
					}
					imageView.setScaleType(ScaleType.FIT_XY);
					ImageUtil.showImage(imageView, bitmap, 0);
				}
				@Override
				public void imageLoadedFailure() 
				{
				}
			}, scaleType);
		}
		else
		{
			imageView.setImageResource( resId );
			imageView.setScaleType(ScaleType.CENTER);
		}
	}
	
	/**
	 * Loads with no placeholder and no isEnableImg check; on an empty URL or a null or recycled
	 * bitmap the view keeps what it already shows.
	 */
	public static void setCacheImageWithoutDef(final ImageView imageView, final String imageUrl,  final int scaleType,final AsyncImageLoader mAil) 
	{
		if(TextUtils.isEmpty(imageUrl)) 
		{
			return;
		}
		
		mAil.loadDrawable(imageView, imageUrl, new ImageViewLoadListener() 
		{
			@Override
			public void imageLoading() 
			{
			}
			@Override
			public void imageLoaded(Bitmap bitmap,String imageUrl) 
			{
				if (bitmap==null || bitmap.isRecycled()) 
				{
					return;
				}
				
				imageView.setScaleType(ScaleType.FIT_XY);
				ImageUtil.showImage(imageView, bitmap, 0);
			}
			@Override
			public void imageLoadedFailure() 
			{
			}
		}, scaleType);
		
		
	}
	
	/**
	 * Reads through loadDrawableByLocalFile from a path instead of a URL, with no tag comparison
	 * and no isEnableImg check, but the same centered placeholder and FIT_XY result as the first
	 * overload.
	 */
	public static void setCacheImageFromLocalFile(final ImageView imageView, final String localFilePath, final int resId, final int scaleType,final AsyncImageLoader mAil) 
	{
		imageView.setImageResource( resId );
		imageView.setScaleType(ScaleType.CENTER);
		if(TextUtils.isEmpty(localFilePath)) 
		{
			return;
		}
		
		mAil.loadDrawableByLocalFile(imageView, localFilePath, new ImageViewLoadListener() 
		{
			@Override
			public void imageLoading() 
			{
				imageView.setImageResource( resId );
				imageView.setScaleType(ScaleType.CENTER);
			}
			@Override
			public void imageLoaded(Bitmap bitmap,String imageUrl) 
			{
				if (bitmap==null || bitmap.isRecycled()) 
				{
					imageView.setImageResource( resId );
					imageView.setScaleType(ScaleType.CENTER);
					return;
				}
				imageView.setScaleType(ScaleType.FIT_XY);
				ImageUtil.showImage(imageView, bitmap, 0);
			}
			@Override
			public void imageLoadedFailure() 
			{
				
			}
		}, scaleType);
		
		
	}
	
	/**
	 * Placeholder and result are both stretched with FIT_XY here, except when images are disabled,
	 * where the placeholder ends up centered.
	 */
	public static void setCacheImage(final ImageView imageView, final String imageUrl, final int resId, final int scaleType,final AsyncImageLoader mAil,final int screen) 
	{
		imageView.setImageResource( resId );
		imageView.setScaleType(ScaleType.FIT_XY );
		if(TextUtils.isEmpty(imageUrl)) 
		{
			return;
		}
		if(mAil.getApplication().isEnableImg())
		{
		
			mAil.loadDrawable(imageView, imageUrl, new ImageViewLoadListener() 
			{
				@Override
				public void imageLoading() 
				{
					imageView.setImageResource( resId );
					imageView.setScaleType(ScaleType.FIT_XY);
				}
				@Override
				public void imageLoaded(Bitmap bitmap,String imageUrl) 
				{
					if (bitmap==null || bitmap.isRecycled()) 
					{
						imageView.setImageResource( resId );
						imageView.setScaleType(ScaleType.FIT_XY );
						return;
					}
					imageView.setScaleType(ScaleType.FIT_XY);
					ImageUtil.showImage(imageView, bitmap, 0);
				}
				@Override
				public void imageLoadedFailure() 
				{
				}
			}, scaleType);
		}
		else
		{
			imageView.setImageResource( resId );
			imageView.setScaleType(ScaleType.CENTER);
		}
	}
	
	/**
	 * setCacheImageWithImageOper applies this hook to each loaded bitmap before display; the
	 * returned bitmap is shown, and null skips display.
	 */
	public interface ImageOperate
	{
		public Bitmap operate(Bitmap mBitmap);
	}
}
