/*
 * Footer for loading more items, inflated into this view with a content area, a message and a
 * progress bar. show toggles the content area, reset puts it in the loading state, and onLoadError
 * swaps the spinner for a tap-to-retry message.
 */
package cn.taldeno.core.view.pulltorefresh.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.taldeno.core.R;

/**
 * More模式显示
 */
public class MoreLayout extends AbstractMoreLayout {

    private View layout_content;
    private TextView tv_more;
    private ProgressBar progress_more;
    ViewGroup layout_footer;

    public MoreLayout(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        layout_footer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, this);
        layout_content = layout_footer.findViewById(R.id.layout_content);
        tv_more = (TextView) layout_footer.findViewById(R.id.tv_more);
        progress_more = (ProgressBar) layout_footer.findViewById(R.id.progress_more);
    }

    @Override
    public void show(boolean show) {
        // GONE rather than INVISIBLE, so a hidden footer takes no layout space.
        layout_content.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void reset() {
        progress_more.setVisibility(VISIBLE);
        tv_more.setText("数据加载中...");
    }

    @Override
    public void onLoadError() {
        progress_more.setVisibility(GONE);
        tv_more.setText("加载失败，点击重试");
    }
}
