// Stand-in for MZBannerView (com.zhouwei.mzbanner): a page of the banner; createView makes the
// page's view, onBind shows one item in it.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
