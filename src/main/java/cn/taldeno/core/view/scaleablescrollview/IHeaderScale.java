/*
 * Contract for a view to be given a HeaderScaleController.
 */
package cn.taldeno.core.view.scaleablescrollview;

public interface IHeaderScale {

	public void setHeaderScaleController(HeaderScaleController controller);
	
}
