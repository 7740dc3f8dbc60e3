/*
 * Gathers the app's one-off dialog helpers: a permission-settings alert, CircleDialog-based list
 * and message dialogs, a bottom PopupWindow for picking an avatar source, an area picker dialog
 * and a reader for the region.json asset. The helpers share no state; each builds, configures and
 * shows its UI in a single call, and several return the shown dialog or view so the caller keeps a
 * handle on it. Colors and sizes come from app resources, converted through getColor and dp2px.
 */
package com.selnetor.interview.util

import android.app.Activity
import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.TextView
import com.selnetor.goengine.permission.SettingDialogUtils
import com.selnetor.interview.R
import com.selnetor.interview.ui.me.avatar.SystemAvatarActivity
import com.selnetor.interview.widget.location.AddressBean
import com.selnetor.interview.widget.location.AreaPickerView
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.callback.ConfigButton
import com.mylhyl.circledialog.callback.ConfigItems
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 项目内对话框工具类
 */
object DialogUtils {

    /**
     * 显示无权限预警
     */
    fun showPermissionDialog(activity: Activity): AlertDialog = SettingDialogUtils.showSettingDialog(
            activity,
            activity.getString(R.string.text_permissionFailed),
            activity.getString(R.string.text_permissionNotice),
            activity.getString(R.string.text_setPermission),
            activity.getString(R.string.text_cancel),
            false
    )


    /**
     * 列表选择对话框
     */
    fun showListSelect(manager: FragmentManager, items: Array<String>, itemClickListener: AdapterView.OnItemClickListener): DialogFragment =
            CircleDialog.Builder()
                    .setItems(items, itemClickListener)
                    .setCanceledOnTouchOutside(true)
                    .setGravity(0)
                    .setWidth(1.0f)
                    .setNegative(getString2(R.string.text_cancel), null)
                    .configNegative(ConfigButton {
                        // The cancel button and every list item use the primary color and a 48 dp
                        // height converted to pixels by dp2px.
                        it.textColor = R.color.colorPrimary.getColor()
                        it.height = dp2px(48)
                    })
                    .configItems(ConfigItems {
                        // The config parameter is nullable in this callback, hence the safe calls;
                        // a null config simply keeps the item defaults.
                        it?.itemHeight = dp2px(48)
                        it?.textColor = R.color.colorPrimary.getColor()
                    })
                    .show(manager)

    /**
     * 显示对话框
     */
    fun showDialog(manager: FragmentManager,
                   message: String,
                   positiveClick: View.OnClickListener,
                   negativeClick: View.OnClickListener? = null,
                   positive: String = getString2(R.string.text_confirm),
                   negative: String = getString2(R.string.text_cancel)
    ) {
        // The positive button is always added, and its label defaults to the confirm string
        // resource, read at call time.
        val builder = CircleDialog.Builder()
                .setText(message)
                .setTextColor(R.color.title.getColor())
                .setPositive(positive, positiveClick)
                .configPositive(ConfigButton {
                    it.textColor = R.color.colorPrimary.getColor()
                })
        // The negative button exists only when a negative listener is passed, so a call without
        // one yields a one-button dialog even though the negative label has a default.
        negativeClick?.let {
            builder.setNegative(negative, negativeClick)
            builder.configNegative(ConfigButton {
                it.textColor = R.color.colorPrimary.getColor()
            })
        }
        builder.show(manager)
    }


    /**
     * 切换头像的PopupWindow
     */
    fun showAvatarSelect(context: Activity, showView: View) {
        // Inflated with a null parent, so the root layout's own params are not applied; the
        // window's width and height are set explicitly below.
        val view = LayoutInflater.from(context).inflate(R.layout.pop_avatar_select, null)
        val window = PopupWindow(context)
        window.contentView = view
        window.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.isOutsideTouchable = false
        window.setBackgroundDrawable(null)
        // Focusable so the popup takes input focus and key events while it is shown.
        window.isFocusable = true
        window.animationStyle = R.style.dialogWindowAnim
        // Each of the three actions dismisses the window after acting, which fires the dismiss
        // listener and restores the activity's alpha.
        view.findViewById<TextView>(R.id.tv_user_phone).setOnClickListener {
            ProjectUtils.openAvatarPicker(context, true, true)
            window.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_user_system).setOnClickListener {
            SystemAvatarActivity.start(context)
            window.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            window.dismiss()
        }
        // Registered before showing, so any dismissal resets the window alpha to 1 and undoes the
        // 0.4 dim applied after showAtLocation.
        window.setOnDismissListener { ProjectUtils.setWindowAlpha(context, 1F) }
        window.showAtLocation(showView, Gravity.BOTTOM, 0, 0)
        // The dim is applied only after the popup has been placed at the bottom of showView's
        // window.
        ProjectUtils.setWindowAlpha(context, 0.4f)
    }

    /**
     * 区域选择对话框
     */
    fun showAreaPicker(
            context: Context,
            addressBeans: ArrayList<AddressBean>,
            callback: AreaPickerView.AreaPickerViewCallback): AreaPickerView {
        val view = AreaPickerView(context, R.style.Dialog, addressBeans)
        // The callback is attached before show so no selection can happen without it, and the
        // dialog is returned so the caller can dismiss or reuse it.
        view.setAreaPickerViewCallback(callback)
        view.show()
        return view
    }

    /**
     * 获取省市区json数据
     */
    fun readRegionJson(context: Context): String {
        val stringBuilder = StringBuilder()
        // assets.open throws if region.json is missing; the stream is wrapped twice, and use
        // closes the outer reader, which also closes the inner reader and the asset stream.
        val bufferedReader = BufferedReader(InputStreamReader(context.assets.open("region.json")))
        BufferedReader(bufferedReader)
                .use {
                    // Lines are appended with no separator, so line breaks vanish; for JSON this
                    // is harmless, since newlines there are only whitespace between tokens.
                    it.lineSequence().forEach { line -> stringBuilder.append(line) }
                }
        return stringBuilder.toString()
    }
}
