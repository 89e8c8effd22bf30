package cn.taldeno.core.view.pulltorefresh.internal;

import android.view.View;

/**
 * A simple interface which allows us to call setEmptyView on AdapterView classes.
 */
public interface EmptyViewMethodAccessor {

   public void setEmptyView(View emptyView);

   public void setEmptyViewInternal(View emptyView);

}
