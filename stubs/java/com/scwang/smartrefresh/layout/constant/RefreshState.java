// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the states of the layout
// that the app reads (idle, refreshing, loading more).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing,
    Loading
}
