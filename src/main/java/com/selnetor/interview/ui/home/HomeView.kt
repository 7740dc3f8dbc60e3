/*
 * Declares no members, so the showMessage that HomePresenter calls comes from IView.
 */
package com.selnetor.interview.ui.home

import com.selnetor.goengine.mvp.IView

interface HomeView : IView {


}
