/*
 * Setup steps BaseActivity.onCreate calls in order: initVariables, initContentView, initViews and
 * loadData, with initData before initViews.
 */
package com.selnetor.goengine.base.delegate;

import android.os.Bundle;

/**
 * activity ,可以根据每个app情况实现
 */
public interface IActivity {
    void initVariables();  //此方法在Activity的生命周期中优先执行

    int initContentView(); //此方法返回layoutid

    void initViews(Bundle savedInstanceState); //此方法初始化界面

    void loadData(Bundle savedInstanceState) ; //此方法填充数据

}
