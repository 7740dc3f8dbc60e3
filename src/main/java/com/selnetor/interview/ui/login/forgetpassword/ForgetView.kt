/*
 * Callbacks the presenter uses to finish the reset and run the countdown.
 */
package com.selnetor.interview.ui.login.forgetpassword

import com.selnetor.goengine.mvp.IView

interface ForgetView : IView {
    fun findOK()
    fun timingStart(second: Int)
    fun timeEnd()
}
