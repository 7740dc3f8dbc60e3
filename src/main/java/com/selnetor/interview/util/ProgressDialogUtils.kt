/*
 * Keeps at most one loading dialog in a static field, together with the context that opened it.
 * showLoading and showMessage both go through showDialog. If the dialog on screen belongs to the
 * same context, showDialog only updates its message; otherwise it dismisses that dialog and builds
 * a new one. dismissDialog acts only for the owning context, so one screen cannot close another
 * screen's dialog.
 */
package com.selnetor.interview.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.selnetor.interview.R
import com.selnetor.interview.util.loading.SelnetorDialog

/**
 * 加载框
 */

object ProgressDialogUtils {

    @SuppressLint("StaticFieldLeak")
    private var dialog: SelnetorDialog? = null

    private val isDialogShowing: Boolean
        get() = dialog?.isShowing ?: false

    fun showLoading(context: Context, cancelable: Boolean = true) {
        showDialog(context.getString(R.string.loading), cancelable, context)
    }

    @JvmOverloads
    fun showMessage(context: Context, message: CharSequence, cancelable: Boolean = true) {
        showDialog(message, cancelable, context)
    }

    fun showDialog(message: CharSequence, cancelable: Boolean, context: Context, listener: DialogInterface.OnCancelListener? = null) {
        if (isDialogShowing && isDialogOwnedBy(dialog, context)) {
            dialog?.setMessage(message)
            return
        }
        // A dialog still showing for another context is dismissed before it is replaced, since
        // its owner can no longer reach it.
        if (isDialogShowing) dialog?.dismiss()
        dialog = SelnetorDialog(context)
        dialog?.init(message, cancelable, listener)

        // The context must be an Activity, or this cast throws. For a finishing activity, the new
        // dialog is stored but never shown.
        if (!(context as Activity).isFinishing) {
            try {
                dialog?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun dismissDialog(context: Context) {
        // A call from a context that does not own the dialog changes nothing, and this is the only
        // place the field is reset to null.
        if (dialog != null && isDialogOwnedBy(dialog, context)) {
            dialog?.dismiss()
            dialog = null
        }
    }

    private fun isDialogOwnedBy(dialog: SelnetorDialog?, context: Context): Boolean {
        return try {
            // A dialog counts as owned when its host context equals the given one; any exception
            // counts as not owned.
            dialog?.getHostContext() == context
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
