/*
 * The calls a presenter makes on any screen: show or hide loading, and show a message.
 */
package com.selnetor.goengine.mvp;

/**
 * 所有界面（View）的基础接口，presenter 通过它显示加载状态和提示
 */
public interface IView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);
}
