/*
 * View contract for the identity selection screen, extending IView.
 */
package com.selnetor.interview.ui.login.identity

import com.selnetor.goengine.mvp.IView

interface SelectIdentityView : IView
