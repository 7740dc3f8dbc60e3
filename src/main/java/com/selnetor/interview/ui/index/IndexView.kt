/*
 * Marker interface with no members, implemented by IndexFragment for IndexPresenter.
 */
package com.selnetor.interview.ui.index

import com.selnetor.goengine.mvp.IView

interface IndexView :IView {

}
