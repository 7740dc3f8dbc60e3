// Stand-in for EaseUI's (com.hyphenate.easeui.ui) EaseBaseFragment: the base of the chat fragments.
// Once the fragment's view exists it runs initView then setUpView; its title bar can be hidden,
// before or after the view is made.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

public abstract class EaseBaseFragment extends Fragment {
    protected TextView titleBar;
    private boolean titleBarHidden;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (titleBar != null && titleBarHidden) {
            titleBar.setVisibility(View.GONE);
        }
        initView();
        setUpView();
    }

    public void hideTitleBar() {
        titleBarHidden = true;
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    protected abstract void initView();

    protected abstract void setUpView();
}
