/*
 * Setup steps BaseFragment calls: initVariables and initContentView in onCreateView, then
 * initViews and initData in onViewCreated.
 */
package com.selnetor.goengine.base.delegate;

import android.os.Bundle;
import android.view.View;

/**
 * fragment ,可以根据每个app情况实现
 */
public interface IFragment {

    void initVariables();  //此方法初始化变量

    int initContentView(); //此方法返回layoutid

    void initViews(View rootView);  //此方法初始化界面

    void initData(Bundle savedInstanceState); //此方法填充数据
}
