/*
 * Abstract FrameLayout for More mode; subclasses implement setup, visibility, reset and retry
 * state.
 */
package cn.taldeno.core.view.pulltorefresh.internal;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * More模式显示
 */
public abstract class AbstractMoreLayout extends FrameLayout {

    public AbstractMoreLayout(Context context) {
        super(context);
        // Runs before subclass field initializers, so init must not rely on them.
        init(context);
    }

    public abstract void init(Context context);

    public abstract void show(boolean show);//显示

    public abstract void reset();//重置

    public abstract void onLoadError();//设置点击重试状态
}
