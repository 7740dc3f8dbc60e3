/*
 * Shows a job-position management screen with two tabbed lists of positions and gates the menu
 * action for posting jobs. Loading the screen requests the number of videos that can be sent and
 * stores it in sendNum. When the post-jobs menu item is tapped, the user's certification status is
 * checked first and then that count. Depending on the result, the user is sent to a certification
 * screen, asked for camera and audio permission to record a video, or taken to posting.
 */
package com.selnetor.interview.ui.company.positionmanager

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.mvp.IView
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.permission.Rationale
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.VideoSendNum
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.company.certification.CertificationActivity
import com.selnetor.interview.ui.company.certification.CertificationResultActivity
import com.selnetor.interview.ui.company.positionmanager.position.ManagerListFragment
import com.selnetor.interview.ui.company.pushresume.PostResumeActivity
import com.selnetor.interview.ui.post.RecordVideoActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.showToast
import com.selnetor.scrm.adapter.ViewPageAdapter
import com.sxu.shadowdrawable.ShadowDrawable

import kotlinx.android.synthetic.main.activity_position_manager.*

/**
 * 岗位管理
 */
class PositionManagerActivity : AppBaseActivity<BasePresenter<*>>(),
        ViewPager.OnPageChangeListener, IView {

    /**
     * 能发送的视频数量
     */
    lateinit var sendNum: VideoSendNum

    // Built on first use, which happens in loadSendNum.
    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    // There is no presenter, so the activity issues its request directly and registers the
    // subscription through addDisposable.
    override fun createPresenter(): BasePresenter<*>? = null

    override fun initContentView(): Int {
        return R.layout.activity_position_manager
    }

    override fun initVariables() {

    }

    // The count is fetched on every load; posting is refused until a successful response has set
    // sendNum.
    override fun loadData(bundle: Bundle?) {
        loadSendNum()
    }

    override fun initViews(bundle: Bundle?) {
        tv_public_title.setText(R.string.position_management)

        tabClient.setupWithViewPager(position_vp)
        // With only two pages, a limit of 2 keeps both list fragments alive, so switching tabs
        // does not recreate either one.
        position_vp.offscreenPageLimit = 2
        position_vp.adapter = createVpAdapter(supportFragmentManager, arrayOf(getString(R.string.recruiting), getString(R.string.over)))
        position_vp.addOnPageChangeListener(this)

        // The colors are ARGB hex, so the 0x1A alpha gives a shadow about 10% opaque over a white
        // background.
        ShadowDrawable.setShadowDrawable(fl_content, Color.parseColor("#FFFFFF"),
                0, Color.parseColor("#1A2280C4"),
                dp2px(2), 0, dp2px(2))
    }

    // The order must match the titles passed in initViews: index 0, newInstance(false), pairs with
    // "recruiting", and index 1, newInstance(true), pairs with "over".
    private val fragments = arrayListOf<Fragment>(ManagerListFragment.newInstance(false), ManagerListFragment.newInstance(true))

    fun createVpAdapter(fragmentManager: FragmentManager, list: Array<String>): FragmentPagerAdapter {
        return ViewPageAdapter(fragmentManager, fragments, list)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }


    // Of this menu, only the post_jobs item gets special handling, in onOptionsItemSelected.
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.push_resume_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    // Status 0 or 1 opens CertificationActivity and status 3 opens CertificationResultActivity.
    // Any other value, including 2, which the caller handles, does nothing.
    private fun openCertification() {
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
        }
    }

    // Certification is checked before the video count, so an uncertified user is never sent to
    // record video. For example, checkStatus 2 with sendNum.num 3 opens PostResumeActivity. A
    // blocked post returns false instead of calling super.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.post_jobs) {
            if (GlobalVariables.getInstance().user.checkStatus != 2) {
                openCertification()
                return false
            }
            // sendNum is only assigned when loadSendNum succeeds with a non-null body; until then
            // no video count is known, which is taken as none.
            if (!::sendNum.isInitialized || sendNum.num <= 0) {
                showToast("请先上传企业视频")
                requestVideoPermissions()
                return false
            }
            PostResumeActivity.start(this)

        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * 加载可发送视频数量
     */
    private fun loadSendNum() {
        showLoading()
        // The flag is 1 when logged in and 2 otherwise.
        val flag = if (Variable.isLoggedIn) 1 else 2
        apiStore.checkVideoNum(flag)
                .compose(ApiTransformer.create())
                .doOnSubscribe { addDisposable(it) }
                .subscribe(object : ApiCallBack<VideoSendNum>() {

                    // Hides the loading indicator shown at the start of this method.
                    override fun onFinish() {
                        hideLoading()
                    }

                    // A null body leaves sendNum as it was, which is uninitialized on the first
                    // load.
                    override fun onSuccess(num: VideoSendNum?) {
                        if (null != num) {
                            sendNum = num
                        }
                    }

                    // An error whose message is null is dropped silently, and sendNum stays
                    // unchanged.
                    override fun onError(code: Long, message: String?) {
                        if (message != null) {
                            showMessage(message)
                        }
                    }

                })
    }

    // The rationale step always continues the request. A grant opens video recording. A denial
    // shows the settings dialog only when a permission is marked always-denied.
    private fun requestVideoPermissions() {
        GoPermission.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .rationale(Rationale { context, permissions, executor -> executor.execute() })
                .onGranted(Action { RecordVideoActivity.launch(this@PositionManagerActivity) })
                .onDenied(Action { permissions -> if (GoPermission.hasAlwaysDeniedPermission(this, permissions)) DialogUtils.showPermissionDialog(this) })
                .start()
    }

    companion object {
        /**
         * Starts the activity from any Context with no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, PositionManagerActivity::class.java)
            context.startActivity(intent)
        }
    }
}
