/*
 * Runs the main screen: a four-page ViewPager driven by a five-slot bottom tab bar whose middle
 * slot is a post-video action rather than a page. Bar indexes map to pager pages as 0→0, 1→1, 3→2
 * and 4→3. The layout and status bar go immersive only while page 0 shows and the index fragment's
 * own currentTab is 0. Posting a video passes four gates in turn: videoReady, a cached send count
 * below 5, a checkStatus test when isLoggedIn is false, and then camera and microphone
 * permissions. The activity registers with EventBus in onCreate and unregisters in onDestroy, and
 * its subscribers adjust the layout, status bar, selected tab and cached send count.
 */
package com.selnetor.interview.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import com.selnetor.goengine.integration.AppManager
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.permission.Rationale
import com.selnetor.gosdk.entity.TokenExpireEvent
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.event.BottomChangeEvent
import com.selnetor.interview.entity.event.FollowMeEvent
import com.selnetor.interview.entity.event.MessageCountChange
import com.selnetor.interview.entity.event.StatusBarChangeEvent
import com.selnetor.interview.entity.event.VideoCountChange
import com.selnetor.interview.entity.event.VideoPlayChangeEvent
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.company.certification.CertificationActivity
import com.selnetor.interview.ui.company.certification.CertificationResultActivity
import com.selnetor.interview.ui.login.identity.SelectIdentityActivity
import com.selnetor.interview.ui.login.login.LoginActivity
import com.selnetor.interview.ui.post.RecordVideoActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.getColor
import com.selnetor.interview.util.getString2
import com.selnetor.interview.util.showToast
import com.selnetor.interview.widget.OnlyIconItemView
import com.selnetor.interview.widget.SmallTextItemView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import kotlinx.android.synthetic.main.activity_home.*
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeActivity : AppBaseActivity<HomePresenter>(), ViewPager.OnPageChangeListener, HomeView {
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * One condition, page 0 with the index fragment on its tab 0, drives the layout, the status
     * bar and the VideoPlayChangeEvent. For example, swiping to page 1 gives false everywhere, so
     * the bar turns white and video subscribers are told to stop.
     */
    override fun onPageSelected(position: Int) {
        updateLayout(position == 0 && mPresenter.getIndexFragment().currentTab == 0)
        updateStatusBar(position == 0 && mPresenter.getIndexFragment().currentTab == 0)
        EventBus.getDefault().post(VideoPlayChangeEvent(position == 0 && mPresenter.getIndexFragment().currentTab == 0))
    }

    override fun initVariables() {}

    /**
     * Fresh layout params are built on each call. In immersive mode the pager reaches the parent
     * bottom, so content runs under the bar, and the text tabs show their default look. Otherwise
     * the pager stops at line_bottom and only the tab matching the current page ends up checked.
     */
    private fun updateLayout(immersive: Boolean) {
        val viewPagerParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
        viewPagerParams.verticalWeight = 1f
        viewPagerParams.topToTop = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD
        if (immersive) {
            viewPagerParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            home_vp.layoutParams = viewPagerParams
            navigation.setBackgroundResource(R.drawable.home_beijing)
            indexItem.showDefaultState()
            attentionItem.showDefaultState()
            newsItem.showDefaultState()
            meItem.showDefaultState()
        } else {
            viewPagerParams.bottomToTop = line_bottom.id
            home_vp.layoutParams = viewPagerParams
            navigation.setBackgroundColor(Color.WHITE)
            uncheckAllTabs()
            when (home_vp.currentItem) {
                0 -> indexItem.setChecked(true)
                1 -> attentionItem.setChecked(true)
                2 -> newsItem.setChecked(true)
                3 -> meItem.setChecked(true)
            }
        }
    }

    /**
     * Built lazily on first use in initViews. The addItem order fixes the bar indexes (index,
     * attention, icon-only post, news, me), which is why onSelected shifts indexes above 2 down by
     * one for the pager.
     */
    private val navigationController by lazy {
        navigation.custom()
                .addItem(indexItem)
                .addItem(attentionItem)
                .addItem(createIconTab(R.drawable.tabbar_icon_fabu, R.drawable.tabbar_icon_fabu))
                .addItem(newsItem)
                .addItem(meItem)
                .build()
    }

    private val tabSelectedListener = object : OnTabItemSelectedListener {

        override fun onSelected(index: Int, oldIndex: Int) {
            // Full-screen video is set for every tab, and only tab 0 switches back to the default
            // show type.
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
            when (index) {
                0 -> {
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
                    home_vp.setCurrentItem(0)
                    // While the inner tab is 0 the home item keeps its default look to match the
                    // immersive bar.
                    if (mPresenter.getIndexFragment().currentTab == 0) indexItem.showDefaultState()
                    else indexItem.setChecked(true)
                }
                1 -> home_vp.setCurrentItem(1)
                // The post slot has no page, so the bar's checked state is first redrawn onto the
                // tab of the current pager page before any gate runs.
                2 -> {
                    when (home_vp.currentItem) {
                        0 -> if (mPresenter.getIndexFragment().currentTab == 0) indexItem.showDefaultState() else indexItem.setChecked(true)
                        1 -> attentionItem.setChecked(true)
                        2 -> newsItem.setChecked(true)
                        3 -> meItem.setChecked(true)
                    }
                    // Each failed gate returns early, so later gates and the permission request
                    // are skipped.
                    if (!Variable.videoReady) {
                        showToast("请先登录")
                        return
                    }
                    val videoSendNum = mPresenter.videoSendNum
                    if (videoSendNum != null) {
                        // A null count, for instance when loadData skipped the fetch because
                        // videoReady was false, bypasses the limit check entirely.
                        if (videoSendNum.num >= 5) {
                            showToast("视频发送量已达上限")
                            return
                        }
                    }
                    // When isLoggedIn is false, only checkStatus 2 may post. Any other status is
                    // routed by openCertification.
                    if (!Variable.isLoggedIn) {
                        val user = GlobalVariables.getInstance().user
                        if (user.checkStatus != 2) {
                            openCertification()
                            return
                        }
                    }
                    requestPostVideo()
                }
                3 -> home_vp.setCurrentItem(2)
                // Without videoReady the me tab posts KILL_ALL to AppManager and opens
                // LoginActivity instead of showing page 3.
                4 -> if (!Variable.videoReady) {
                    val msg = Message.obtain()
                    msg.what = AppManager.KILL_ALL
                    AppManager.post(msg)
                    LoginActivity.start(this@HomeActivity)
                    return
                } else home_vp.setCurrentItem(3)
            }
        }

        // Tapping the already selected post slot arrives here rather than in onSelected, so the
        // same gate chain is repeated.
        override fun onRepeat(index: Int) {
            if (index == 2) {
                if (!Variable.videoReady) {
                    showToast("请先登录")
                    return
                }
                val videoSendNum = mPresenter.videoSendNum
                if (videoSendNum != null) {
                    if (videoSendNum.num >= 5) {
                        showToast("视频发送量已达上限")
                        return
                    }
                }
                if (!Variable.isLoggedIn) {
                    val user = GlobalVariables.getInstance().user
                    if (user.checkStatus != 2) {
                        openCertification()
                        return
                    }
                }
                requestPostVideo()
            }
        }
    }

    /**
     * Status 0 and 1 open CertificationActivity and status 3 opens CertificationResultActivity;
     * any other value, including 2, does nothing.
     */
    private fun openCertification() {
        val user = GlobalVariables.getInstance().user
        when (user.checkStatus) {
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

    private val indexItem by lazy {
        createTextItem(R.drawable.tabbar_icon_sy_default, R.drawable.tabbar_icon_home_pressed, getString2(R.string.navigation_index), false)
    }

    private val attentionItem by lazy {
        createTextItem(R.drawable.tabbar_icon_gz_default, R.drawable.tabbar_icon_gz_pressed, getString2(R.string.navigation_attention), false)
    }

    /**
     * The label is fixed on first access, so a later change to Variable.isLoggedIn does not
     * rebuild this tab.
     */
    private val newsItem by lazy {
        if (Variable.isLoggedIn) {
            createTextItem(R.drawable.tabbar_icon_bk_default, R.drawable.tabbar_icon_bk_pressed, "优选职位", false)
        } else {
            createTextItem(R.drawable.tabbar_icon_zx_default, R.drawable.tabbar_icon_zx_pressed, "资讯", false)
        }

    }

    /**
     * Only this item is created with eventRegistered true, which matches onDestroy calling
     * unregisterEventBus on it alone.
     */
    private val meItem by lazy {
        createTextItem(R.drawable.tabbar_icon_my_default, R.drawable.tabbar_icon_my_pressed, getString2(R.string.navigation_me), true)
    }

    override fun createPresenter() = HomePresenter(this)

    override fun initContentView() = R.layout.activity_home

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, HomeActivity::class.java))
    }

    /**
     * 请求发布视频的权限
     */
    private fun requestPostVideo() {
        // The rationale callback runs executor.execute() straight away, so the request continues
        // without an explanation step. A denial shows the settings dialog only when a permission
        // is permanently denied.
        GoPermission.with(this).permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .rationale(Rationale { _, _, executor -> executor.execute() })
                .onGranted(Action {
                    RecordVideoActivity.launch(this@HomeActivity)
                })
                .onDenied(Action<List<String>> { permissions ->
                    if (GoPermission.hasAlwaysDeniedPermission(this@HomeActivity, permissions)) {//允许弹框去设置页面
                        DialogUtils.showPermissionDialog(this@HomeActivity)
                    }
                })
                .start()
    }

    override fun loadData(savedInstanceState: Bundle?) {
        if (Variable.videoReady) {
            mPresenter.fetchVideoSendNum()
        }
    }

    /**
     * Keeping four offscreen pages holds every page in memory. The screen starts in the immersive
     * state to match page 0.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        navigationController.addTabItemSelectedListener(tabSelectedListener)
        home_vp.setOffscreenPageLimit(4)
        home_vp.adapter = mPresenter.createAdapter(supportFragmentManager)
        home_vp.addOnPageChangeListener(this)
        updateStatusBar(true)
        updateLayout(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check stops a second register call for the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Players are released before the event subscriptions are dropped.
        GSYVideoManager.releaseAllVideos()
        meItem.unregisterEventBus()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    @Subscribe
    fun bottomChange(event: BottomChangeEvent) {
        updateLayout(event.enabled)
    }

    @Subscribe
    fun jumpTologin(event: TokenExpireEvent) {
        startActivity(Intent(this, SelectIdentityActivity::class.java))
    }

    @Subscribe
    fun jumpToFollow(event: FollowMeEvent) {
        home_vp.setCurrentItem(1)
        navigationController.setSelect(1)
    }

    /**
     * The event count is added to the cached number so the limit check sees new posts without a
     * refetch. For example, num 4 plus count 1 gives 5, and the next post attempt is refused;
     * while the count is null the event is ignored.
     */
    @Subscribe
    fun videoChange(event: VideoCountChange) {
        val videoSendNum = mPresenter.videoSendNum
        if (videoSendNum != null) {
            videoSendNum.num = videoSendNum.num + event.count
        }
    }

    @Subscribe
    fun statusBarChange(event: StatusBarChangeEvent) {
        updateStatusBar(event.enabled)
    }

    /**
     * There are three outcomes: immersive keeps a transparent status bar, page 3 keeps it
     * transparent with dark icons, and any other page gets colorPrimary with fitsSystemWindows.
     */
    private fun updateStatusBar(immersive: Boolean) {
        if (immersive) {
            mImmersionBar.reset().transparentStatusBar().navigationBarColorInt(Color.WHITE).init()
        } else {
            if (home_vp.currentItem == 3) {
                mImmersionBar.reset().transparentStatusBar().statusBarDarkFont(true, 0.2f).navigationBarColorInt(Color.WHITE).init()
            } else {
                mImmersionBar.reset().statusBarColor(R.color.colorPrimary).navigationBarColorInt(Color.WHITE).fitsSystemWindows(true).init()

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The play state posted here depends on page 0 alone and does not check the inner tab as
        // onPageSelected does.
        EventBus.getDefault().post(VideoPlayChangeEvent(home_vp.currentItem == 0))
        EventBus.getDefault().post(MessageCountChange())
    }

    /**
     * Every text tab shares the same default and checked text colors; only the icons, label and
     * event flag differ.
     */
    private fun createTextItem(icon: Int, checkedIcon: Int, text: String, eventRegistered: Boolean): SmallTextItemView {
        return SmallTextItemView(this).apply {
            setIcons(icon, checkedIcon, text)
            setEventRegistered(eventRegistered)
            setTextDefaultColor(R.color.login_text.getColor())
            setTextCheckedColor(R.color.colorAccent.getColor())
        }
    }

    /**
     * Clears all four text tabs so updateLayout can check just one afterwards.
     */
    private fun uncheckAllTabs() {
        with(indexItem) { setChecked(false) }
        with(attentionItem) { setChecked(false) }
        with(newsItem) { setChecked(false) }
        with(meItem) { setChecked(false) }
    }

    /**
     * 创建一个只有图标的item
     */
    private fun createIconTab(res: Int, checkedRes: Int): BaseTabItem = OnlyIconItemView(this).apply {
        // The post slot uses the same drawable for both states, so selecting it never changes its
        // look.
        setIcons(res, checkedRes)
    }

}
