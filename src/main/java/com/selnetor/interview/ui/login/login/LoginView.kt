package com.selnetor.interview.ui.login.login

import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.entity.User

interface LoginView : IView {
    /**
     * Stores the user and token of a successful login.
     */
    fun updateGoHttp(user: User)

    /**
     * The chat account signed in too; the login is complete.
     */
    fun imloginSuccess()

    /**
     * Seconds left before another code can be requested.
     */
    fun timingStart(time: Int)

    fun timeEnd()
}
