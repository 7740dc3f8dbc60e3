/*
 * Base activity that shows loading dialogs and toasts on the UI thread, sets up the toolbar and
 * title, and styles the status bar. It registers with EventBus in onCreate and unregisters in
 * onDestroy, so it can receive LoginOnOther events in between. On that event it logs out of the
 * chat client and the global session. It then shows a dialog whose button posts
 * AppManager.KILL_ALL and opens SelectIdentityActivity. Subclasses override immersionBarInit to
 * skip the bar styling in initData.
 */
package com.selnetor.interview.ui.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.selnetor.goengine.base.BaseActivity
import com.selnetor.goengine.integration.AppManager
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.event.LoginOnOther
import com.selnetor.interview.ui.login.identity.SelectIdentityActivity
import com.selnetor.interview.util.ProgressDialogUtils
import com.selnetor.interview.util.getColor
import com.selnetor.interview.util.showToast
import com.gyf.barlibrary.ImmersionBar
import com.hyphenate.chat.EMClient
import com.mylhyl.circledialog.CircleDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class AppBaseActivity<P : BasePresenter<*>> : BaseActivity<P>() {
    var mToolbar: Toolbar? = null

    /**
     * Lazy, so the first access creates the instance. onDestroy reads it as well, which creates
     * one even when initData skipped styling.
     */
    val mImmersionBar: ImmersionBar by lazy { ImmersionBar.with(this) }

    /**
     * Requests of screens without a presenter, disposed at destroy as a presenter's are.
     */
    private val requests = CompositeDisposable()

    protected fun addDisposable(disposable: Disposable) {
        // Added requests stay pending until onDestroy clears the container.
        requests.add(disposable)
    }

    /**
     * runOnUiThread lets presenters or background callbacks call these from any thread.
     */
    open fun showLoading() {
        runOnUiThread { ProgressDialogUtils.showLoading(this) }
    }

    open fun showLoading(msg: String) {
        runOnUiThread { ProgressDialogUtils.showMessage(this, msg) }
    }

    open fun showLoading(msg: String, cancelable: Boolean) {
        runOnUiThread { ProgressDialogUtils.showMessage(this, msg, cancelable) }
    }

    open fun hideLoading() {
        runOnUiThread { ProgressDialogUtils.dismissDialog(this) }
    }

    open fun showMessage(message: String) {
        runOnUiThread { showToast(message) }
    }


    open fun initToolBar() {
        mToolbar = findViewById(R.id.toolbar)
        mToolbar?.let { toolbar ->
            setSupportActionBar(toolbar)
            supportActionBar?.run {
                setDisplayShowTitleEnabled(false)
            }
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }

    /**
     * Requires the layout to contain tv_public_title; otherwise findViewById yields null and
     * setting the text throws.
     */
    fun setTitle(title: String) {
        val view = findViewById<TextView>(R.id.tv_public_title)
        view.text = title
    }

    override fun setTitle(titleId: Int) {
        val view = findViewById<TextView>(R.id.tv_public_title)
        view.setText(titleId)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // EventBus throws when an already registered subscriber registers again, so the check
        // guards a repeated onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            //注册eventBus
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every pending request, so none of their callbacks run against this
        // destroyed activity.
        requests.clear()
        if (mImmersionBar != null) {
            mImmersionBar.destroy()
        }
        setContentView(R.layout.activity_empty_layout)
        // Paired with the registration in onCreate. Once unregistered, onLoginOnOther gets no
        // more events.
        EventBus.getDefault().unregister(this)
    }


    /**
     * The toolbar is set up first, so the bar styling below applies to a view that already has its
     * action bar.
     */
    override fun initData(bundle: Bundle?) {
        initToolBar()
        if (immersionBarInit()) {
            mImmersionBar
                .statusBarColor(R.color.colorPrimary)
                .navigationBarColorInt(Color.WHITE)
                .fitsSystemWindows(true)
                .init()
        }
    }

    @Subscribe
    fun onLoginOnOther(event: LoginOnOther) {
        // Every live activity of this type is registered and receives LoginOnOther. The first one
        // to handle it calls logout, which clears videoReady, so the other activities skip the
        // dialog and the logout.
        if (Variable.videoReady) {
            logout()
            val builder = CircleDialog.Builder()
                .setText("该账号已在其他设备登录")
                .setTextColor(R.color.title.getColor())
                .setPositive("确定", View.OnClickListener {
                    toSelectIdentity()
                })
            // Touching outside cannot close the dialog, so the user has to press the button that
            // leads to identity selection.
            builder.setCanceledOnTouchOutside(false)
            builder.show(supportFragmentManager)
        }
    }

    /**
     * 通知 AppManager 并跳转到身份选择页面
     */
    private fun toSelectIdentity() {
        // KILL_ALL is posted before the new activity starts, so SelectIdentityActivity is started
        // after the message is posted.
        val message = Message.obtain()
        message.what = AppManager.KILL_ALL
        AppManager.post(message)
        val intent = Intent(this, SelectIdentityActivity::class.java)
        startActivity(intent)
    }

    /**
     * 注销操作
     */
    private fun logout() {
        EMClient.getInstance().logout(true)

        Variable.videoReady = false
        GlobalVariables.getInstance().logout()
    }

    open fun immersionBarInit(): Boolean {
        return true
    }
}
