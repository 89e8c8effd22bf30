package cn.taldeno.core.view;

/**
 * Extension for FlowViews
 * FlowIndicators can listen for ViewSwitches and notify FlowView of Scrollevents
 *
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    
    /**
     * Set the current ViewFlow. This method is called by the ViewFlow when the
     * Indicator is attached to the ViewFlow.
     * 
     * @param view
     */
    public void setViewFlow(ViewFlow view);

    /**
     * The scroll position has been changed. The Indicator may collect this information
     * to fade out/in, etc.
     * 
     * @param h Current horizontal scroll origin.
     * @param v Current vertical scroll origin.
     * @param oldh Previous horizontal scroll origin.
     * @param oldv Previous vertical scroll origin.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
