/*
 * Screen contract with one callback, used after the password is set.
 */
package com.selnetor.interview.ui.me.setpwd

import com.selnetor.goengine.mvp.IView

interface SetPasswordView : IView {
    fun changeSuccess()
}
