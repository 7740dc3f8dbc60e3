/*
 * Shows a static about screen: start opens it, the layout supplies all content, and initViews only
 * sets the title; nothing is loaded.
 */
package com.selnetor.interview.ui.me.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseActivity

class AboutActivity : AppBaseActivity<BasePresenter<*>>(), IView {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    /**
     * Returning null leaves the activity without a presenter, so no code here may call one.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initContentView(): Int {
        return R.layout.activity_about
    }

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        title = "关于映聘"
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }
}
