/*
 * Shows a screen of default avatars and hands the one the user taps back to the activity that
 * started it. start launches it for a result under REQUEST_SYSTEM_AVATAR. loadData then fetches
 * the avatar list from ApiStore, and showAvatars fills the image views in list order and wires
 * each one to return its avatar. No presenter is used, so the network call and its callbacks live
 * in the activity itself.
 */
package com.selnetor.interview.ui.me.avatar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.R
import com.selnetor.interview.entity.DefaultAvatar
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.loadCircle

class SystemAvatarActivity : AppBaseActivity<BasePresenter<*>>(), IView {

    companion object {
        /**
         * Request code the caller matches in onActivityResult to pick up the chosen avatar.
         */
        const val REQUEST_SYSTEM_AVATAR = 0x123

        fun start(context: Activity) {
            Intent(context, SystemAvatarActivity::class.java).run {
                context.startActivityForResult(this, REQUEST_SYSTEM_AVATAR)
            }
        }
    }

    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * Built on first use, after the content view is set, so findViewById can find the six views.
     * The list order decides which avatar lands in which view.
     */
    private val listImage by lazy {
        arrayListOf(findViewById<ImageView>(R.id.image_avatar_1),
                findViewById<ImageView>(R.id.image_avatar_2),
                findViewById<ImageView>(R.id.image_avatar_3),
                findViewById<ImageView>(R.id.image_avatar_4),
                findViewById<ImageView>(R.id.image_avatar_5),
                findViewById<ImageView>(R.id.image_avatar_6)
        )
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initVariables() {
    }

    override fun initViews(bundle: Bundle?) {
        title = "选择头像"
    }

    override fun loadData(bundle: Bundle?) {
        loadAvatars()
    }

    /**
     * The loading indicator shown here is hidden again in onFinish. On error, a message is shown
     * only when the server text is non-null.
     */
    private fun loadAvatars() {
        showLoading()
        apiStore.getDefaultAvatars().compose(ApiTransformer.create())
                .subscribe(
                        object : ApiCallBack<ArrayList<DefaultAvatar>>() {
                            override fun onFinish() {
                                hideLoading()
                            }

                            override fun onSuccess(t: ArrayList<DefaultAvatar>?) {
                                showAvatars(t)
                            }

                            override fun onError(code: Long, msg: String?) {
                                msg?.let { showMessage(it) }
                            }
                        })
    }

    private fun showAvatars(t: ArrayList<DefaultAvatar>?) {
        // A null list leaves every view empty. The avatar at index i goes to the i-th view, so
        // index 0 goes to image_avatar_1.
        t?.forEachIndexed { index, avatar ->
            listImage[index].loadCircle(avatar.thumb, this)
            listImage[index].setOnClickListener {
                Intent().apply {
                    // Callers read the chosen avatar under the key jump_data together with
                    // RESULT_OK.
                    putExtra("jump_data", avatar)
                    setResult(RESULT_OK, this)
                }
                finish()
            }
        }
    }

    override fun initContentView(): Int {
        return R.layout.activity_system_avatar
    }
}
