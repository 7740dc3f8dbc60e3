/*
 * Presenter for the identity selection screen, bound to SelectIdentityView.
 */
package com.selnetor.interview.ui.login.identity

import com.selnetor.goengine.mvp.BasePresenter

class SelectIdentityPresenter(mView: SelectIdentityView) : BasePresenter<SelectIdentityView>(mView)
