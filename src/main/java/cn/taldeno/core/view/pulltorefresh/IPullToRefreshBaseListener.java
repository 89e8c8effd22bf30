/*
 * Declares a single callback that reports a pull gesture as integer state and control type codes.
 */
package cn.taldeno.core.view.pulltorefresh;

/**
 * 下拉刷新监听
 */
public interface IPullToRefreshBaseListener {

    void onPull(int state, int controlType);
}
