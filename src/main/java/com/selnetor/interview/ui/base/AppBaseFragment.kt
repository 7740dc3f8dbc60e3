/*
 * Fragment base that routes loading dialogs and toasts through the host activity and does nothing
 * while mActivity is null.
 */
package com.selnetor.interview.ui.base

import com.selnetor.goengine.base.BaseFragment
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.interview.util.ProgressDialogUtils
import com.selnetor.interview.util.showToast

/**
 * Fragment
 */
abstract class AppBaseFragment<P : BasePresenter<*>> : BaseFragment<P>() {

    open fun showLoading() {
        // Unlike showMessage, this and hideLoading run on the calling thread.
        mActivity?.let { ProgressDialogUtils.showLoading(it) }
    }

    open fun hideLoading() {
        mActivity?.let { ProgressDialogUtils.dismissDialog(it) }
    }

    open fun showMessage(message: String) {
        mActivity?.runOnUiThread { showToast(message) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
