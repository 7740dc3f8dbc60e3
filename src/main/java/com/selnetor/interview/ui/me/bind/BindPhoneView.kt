package com.selnetor.interview.ui.me.bind

import com.selnetor.goengine.mvp.IView

/**
 * Callbacks BindPhonePresenter uses to report a rebind success and drive the countdown button.
 */
interface BindPhoneView : IView {
    fun changeSuccess()
    fun timingStart(seconds: Int)
    fun timeEnd()
}
