/*
 * Shows a placeholder invite-registration screen: initViews sets the title and adds a code-built
 * column with an image and the text "敬请期待" to ll_root_view in activity_invite. The screen creates
 * no presenter and loads no data, and it is opened through start in the companion object.
 */
package com.selnetor.interview.ui.company.invite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.R
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.dp2px

/**
 * 邀请注册Activity
 */

class InviteActivity : AppBaseActivity<BasePresenter<*>>(), IView {


    override fun initViews(savedInstanceState: Bundle?) {
        setTitle("邀请注册")
        findViewById<LinearLayout>(R.id.ll_root_view).addView(createComingSoonView())
    }

    private fun createComingSoonView(): LinearLayout {
        val context: Context = this
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.gravity = Gravity.CENTER
        val imageView = ImageView(context)
        val tv = TextView(context)
        // Filling the parent in both directions lets CENTER gravity place the image and text in
        // the middle of the root.
        linearLayout.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ufo))
        tv.text = "敬请期待"
        tv.textSize = 14f
        // Top padding of 18 dp, turned into pixels by dp2px, spaces the text below the image.
        tv.setPadding(0, dp2px(18), 0, 0)
        tv.setTextColor(getColor(R.color.login_hint))
        tv.gravity = Gravity.CENTER
        linearLayout.addView(imageView)
        linearLayout.addView(tv)
        return linearLayout
    }

    override fun initVariables() {

    }

    /**
     * No presenter is created for this screen.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initContentView(): Int {
        return R.layout.activity_invite
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    companion object {
        fun start(context: Context) {
            // Uses the given context directly, with no extra flags or data.
            context.startActivity(Intent().setClass(context, InviteActivity::class.java))
        }
    }

}
