/*
 * Lists the user's videos and lets the user post a new one, with a VideoManagerPresenter loading
 * the data and supplying the list adapter. loadData, initViews and the menu handler all cast
 * presenter to VideoManagerPresenter, so createPresenter must keep returning that type. The
 * post-video menu and the send-count load happen only when Variable.isLoggedIn is false, and in
 * that case posting also depends on the user's checkStatus. postVideo, reached through
 * VideoManagerView, asks for camera and microphone access before recording.
 */
package com.selnetor.interview.ui.me.viedomanager

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.permission.Rationale
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.company.certification.CertificationActivity
import com.selnetor.interview.ui.company.certification.CertificationResultActivity
import com.selnetor.interview.ui.post.RecordVideoActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.initRecyclerView
import com.selnetor.interview.util.showToast
import com.hw.ycshareelement.YcShareElement
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.view_refresh_recycler_view_with_title.*

class VideoManagerActivity : AppBaseActivity<BasePresenter<*>>(), VideoManagerView {
    companion object {
        fun start(context: Context) {
            with(Intent(context, VideoManagerActivity::class.java)) {
                context.startActivity(this)
            }
        }
    }

    override fun createPresenter(): BasePresenter<*>? = createVideoPresenter()

    override fun loadData(savedInstanceState: Bundle?) {
        (presenter as VideoManagerPresenter).loadVideos()
        if (!Variable.isLoggedIn) {
            (presenter as VideoManagerPresenter).loadVideoSendNum()
        }
    }

    protected fun createVideoPresenter(): VideoManagerPresenter {
        return VideoManagerPresenter(this)
    }

    override fun initContentView(): Int {
        return R.layout.view_refresh_recycler_view_with_title
    }

    override fun initVariables() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle(R.string.video_management)
        YcShareElement.enableContentTransition(application)
        // A gray background, a 10dp top padding and 10dp transparent dividers (colour 0) separate
        // the items with gray gaps.
        recycler_view.setBackgroundColor(Color.parseColor("#F4F4F4"))
        recycler_view.setPadding(0, dp2px(10), 0, 0)
        recycler_view.apply {
            initRecyclerView((presenter as VideoManagerPresenter).getAdapter(),
                    HorizontalDividerItemDecoration.Builder(this@VideoManagerActivity)
                            .size(dp2px(10))
                            .color(0)
                            .build()
            )
        }
        // Pull-to-refresh and load-more are both turned off, so only loadData fills the list.
        refresh.setEnableLoadMore(false)
        refresh.setEnableRefresh(false)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu item exists only when Variable.isLoggedIn is false; onOptionsItemSelected still
        // handles the other case by posting without the status check.
        if (!Variable.isLoggedIn) {
            menuInflater.inflate(R.menu.post_video, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            when (it.itemId) {
                R.id.post_video -> {
                    if (!Variable.isLoggedIn) {
                        // Example: checkStatus 3 goes to openCertification and then the result
                        // screen, 2 goes straight to the presenter, and any value outside 0 to 3
                        // does nothing.
                        when (GlobalVariables.getInstance().user.checkStatus) {
                            0, 1, 3 -> {
                                //未认证 已认证待审核 未通过
                                openCertification()
                            }
                            2 -> {
                                //已认证
                                (presenter as VideoManagerPresenter).checkAndPostVideo()
                            }
                            else -> {
                            }
                        }
                    } else {
                        (presenter as VideoManagerPresenter).checkAndPostVideo()
                    }
                }
                else -> {
                }
            }
        }
        // Every item, post_video included, falls through to the base class, so a handled tap still
        // returns the base result.
        return super.onOptionsItemSelected(item)
    }

    private fun openCertification() {
        // Statuses 0 and 1 both open CertificationActivity with different toasts; only 3 opens
        // CertificationResultActivity.
        when (GlobalVariables.getInstance().user.checkStatus) {
            0 -> {
                showToast("企业未认证，请先认证")
                CertificationActivity.start(this)
            }
            1 -> {
                showToast("企业资质认证中，请耐心等待")
                CertificationActivity.start(this)
            }
            3 -> {
                showToast("认证未通过，请重新认证")
                CertificationResultActivity.start(this)
            }

            else -> {

            }
        }
    }

    override fun postVideo() {
        // Asks for CAMERA and RECORD_AUDIO. The rationale resumes the request at once without
        // showing an explanation, and a grant opens RecordVideoActivity. A denial shows the dialog
        // only when a permission is permanently denied; otherwise nothing happens.
        GoPermission.with(this)
                .permission(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .rationale(Rationale { _, _, executor ->
                    executor.execute()
                })
                .onGranted(Action { RecordVideoActivity.launch(this@VideoManagerActivity) })
                .onDenied(Action { permissions -> if (GoPermission.hasAlwaysDeniedPermission(this@VideoManagerActivity, permissions)) DialogUtils.showPermissionDialog(this@VideoManagerActivity) })
                .start()
    }
}
