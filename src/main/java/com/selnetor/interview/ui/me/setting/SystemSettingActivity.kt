/*
 * Settings screen that sends each row tap to another screen or action and shows rows according to
 * the login flags in Variable. initViews styles the bar, wires listeners and sets row visibility;
 * loadData fills the clear-cache row; onResume refreshes the masked phone each time the screen
 * returns. Logging out resets the chat session, GlobalVariables and Variable.videoReady, posts a
 * message through AppManager, then opens SelectIdentityActivity.
 */
package com.selnetor.interview.ui.me.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.TextView
import com.allen.library.SuperTextView
import com.selnetor.goengine.integration.AppManager
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.company.bindmail.BindMailActivity
import com.selnetor.interview.ui.login.identity.SelectIdentityActivity
import com.selnetor.interview.ui.me.bind.BindPhoneActivity
import com.selnetor.interview.ui.me.setpwd.SetPasswordActivity
import com.selnetor.interview.util.CacheFileUtil
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.getColor
import com.selnetor.interview.util.showToast
import com.hyphenate.chat.EMClient
import com.luck.picture.lib.tools.PictureFileUtils

class SystemSettingActivity : AppBaseActivity<BasePresenter<*>>(), IView {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SystemSettingActivity::class.java))
        }
    }

    override fun initVariables() {

    }

    override fun initContentView(): Int {
        return R.layout.activity_system_setting
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initTitleBar()
        // After the listeners are set, the logout text shows only when Variable.videoReady is
        // true, while the email row shows only when Variable.isLoggedIn is false, so the two rows
        // follow different flags.
        initListeners()
        (findViewById<TextView>(R.id.tv_logout)).visibility = if (Variable.videoReady) View.VISIBLE else View.GONE
        (findViewById<SuperTextView>(R.id.stv_set_email)).visibility =
                if (!Variable.isLoggedIn) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the masked number is read again from
        // GlobalVariables' user.account after any screen opened from here closes.
        if (Variable.videoReady) {
            (findViewById<SuperTextView>(R.id.stv_bind_phone))
                    .setRightString(ProjectUtils.maskPhone(GlobalVariables.getInstance().user.account))
        }
    }

    private fun initListeners() {
        (findViewById<SuperTextView>(R.id.stv_bind_phone)).setOnClickListener {
            // Only bind phone and set password pass through isLoggedIn; the email and about rows
            // open their screens in any state.
            isLoggedIn {
                BindPhoneActivity.start(this)
            }
        }
        (findViewById<SuperTextView>(R.id.stv_set_pwd)).setOnClickListener {
            isLoggedIn {
                SetPasswordActivity.start(this)
            }
        }
        (findViewById<SuperTextView>(R.id.stv_set_email)).setOnClickListener {
            BindMailActivity.start(this)
        }
        (findViewById<TextView>(R.id.tv_logout)).setOnClickListener {
            logout()
        }
        (findViewById<SuperTextView>(R.id.stv_clear_cache)).setOnClickListener {
            clearCache()
        }
        (findViewById<SuperTextView>(R.id.stv_about)).setOnClickListener {
            AboutActivity.start(this)
        }
    }

    /**
     * Makes the status and navigation bars white with dark status icons; getColor turns
     * R.color.title into a colour value, because setTextColor takes a colour, not a resource id.
     */
    private fun initTitleBar() {
        with(mImmersionBar) {
            reset()
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true, 0.2f)
                    .navigationBarColorInt(Color.WHITE)
                    .init()
        }
        (findViewById<TextView>(R.id.tv_public_title)).setTextColor(R.color.title.getColor())
        setTitle(R.string.system_settings)
        mToolbar?.setBackgroundColor(Color.WHITE)
        mToolbar?.navigationIcon = getDrawable(R.drawable.back2)
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    private fun clearCache() {
        // The size is read before clearing, so the toast reports the amount freed, e.g. "2.5MB"
        // formatted into settingActivity_tv_cache.
        val cacheSize = CacheFileUtil.getCacheSize(this)
        CacheFileUtil.clearAllCache(this)
        showToast(String.format(getString(R.string.settingActivity_tv_cache), cacheSize))

        (findViewById<SuperTextView>(R.id.stv_clear_cache)).apply {
            // The size is read again after clearing; when it comes back as exactly "0.0B" the row
            // is disabled, the same rule loadData applies.
            setRightString(CacheFileUtil.getCacheSize(this@SystemSettingActivity))
            isEnabled = "0.0B" != CacheFileUtil.getCacheSize(this@SystemSettingActivity)
        }
        GlobalVariables.getInstance().save()
    }

    override fun loadData(savedInstanceState: Bundle?) {
        val cacheSize = CacheFileUtil.getCacheSize(this)
        (findViewById<SuperTextView>(R.id.stv_clear_cache)).apply {
            setRightString(cacheSize)
            isEnabled = "0.0B" != cacheSize
        }
    }

    /**
     * Runs the given action only when Variable.videoReady is true; otherwise it shows a login
     * prompt toast and skips the action.
     */
    private inline fun isLoggedIn(loggedIn: () -> Unit) {
        if (Variable.videoReady) {
            loggedIn()
        } else {
            showToast("请先登录")
        }
    }

    /**
     * 退出登录
     */
    private fun logout() {
        // clearSession posts event 5002 after the session is cleared, so listeners already see
        // Variable.videoReady false and the user logged out.
        clearSession()
        //清空图片选择器缓存
        PictureFileUtils.deleteCacheDirFile(this)
        // SelectIdentityActivity opens after the session and the picture cache are cleared; this
        // method does not call finish.
        startActivity(Intent(this, SelectIdentityActivity::class.java))
    }


    private fun clearSession() {
        EMClient.getInstance().logout(true)
        Variable.videoReady = false
        GlobalVariables.getInstance().logout()
        // 通知其他页面已退出登录
        val message = Message.obtain()
        // Message.obtain takes a pooled Message, and only what is set, so receivers can tell this
        // event apart only by AppManager.KILL_ALL.
        message.what = AppManager.KILL_ALL
        AppManager.post(message)
    }
}
