/*
 * Callback contract with two no-argument notifications, one for success and one for failure,
 * neither carrying the image itself.
 */
package cn.taldeno.core.image;

public interface ImageLoadedCallback 
{
	public void imageLoadedSuccess();
	public void imageLoadedFail();
	
}
