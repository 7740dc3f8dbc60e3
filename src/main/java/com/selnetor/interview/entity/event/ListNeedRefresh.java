/*
 * Carries one flag, fixed at construction because there is no setter.
 */
package com.selnetor.interview.entity.event;

public class ListNeedRefresh {

    private boolean needRefresh;

    public ListNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean getNeedRefresh() {
        return needRefresh;
    }

}
