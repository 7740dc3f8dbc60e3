/*
 * Shows a vertically paged list of videos whose loading and playback are run by
 * VideoListPresenter. The fragment sets the RecyclerView up with a linear layout, pager snapping
 * and a scroll helper. It hands the list, the refresh/load-more listener and child clicks to the
 * presenter, then asks the presenter to refresh in initData. Page visibility, pause/resume and
 * EventBus VideoPlayChangeEvent messages update three flags and call playVideo or releaseVideo.
 * canPlayVideo reports the conjunction of those flags. The EventBus subscription lasts from
 * onCreate to onDestroy.
 */
package com.selnetor.interview.ui.index.video

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View

import com.selnetor.goengine.integration.AppManager
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.event.VideoPlayChangeEvent
import com.selnetor.interview.ui.base.AppBaseFragment
import com.selnetor.interview.ui.index.search.SearchJobsActivity
import com.selnetor.interview.ui.login.login.LoginActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.ScrollCalculatorHelper
import com.luck.picture.lib.tools.PictureFileUtils
import com.scwang.smartrefresh.layout.constant.RefreshState

import kotlinx.android.synthetic.main.fragment_video_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 视频
 */
class VideoListFragment : AppBaseFragment<BasePresenter<*>>(), VideoListView {

    /**
     * 页面是否可见
     */
    private var userVisible = true

    /**
     * 视频是否可播放
     */
    private var videoPlayEnabled = true

    /**
     * Set true in onPause and false in onResume; one of the three conditions canPlayVideo
     * requires.
     */
    private var paused = false

    override fun createPresenter(): BasePresenter<*> = newPresenter()

    override fun showMessage(message: String) {}

    /**
     * Type 1 names online chat, 2 names resume download, and any other value names contact
     * details. For example, type 2 shows a message that downloading resumes needs membership. The
     * confirm button's listener is empty.
     */
    override fun setErrorState(type: Int) {
        val dialogMessage = when (type) {
            1 -> "在线聊天"
            2 -> "下载简历"
            else -> "查看联系方式"
        }
        DialogUtils.showDialog(childFragmentManager, "未开通会员无法$dialogMessage\n请联系平台客服咨询", View.OnClickListener { }, positive = "确认")

    }

    /**
     * Each state is checked separately, so only the operation actually running is finished; when
     * neither is running nothing is called.
     */
    override fun finishRefreshing() {
        if (refresh.state == RefreshState.Refreshing) {
            refresh.finishRefresh()
        }
        if (refresh.state == RefreshState.Loading) {
            refresh.finishLoadMore()
        }
    }

    /**
     * All three must hold, e.g. visible and enabled but paused gives false.
     */
    override fun canPlayVideo(): Boolean = userVisible && videoPlayEnabled && !paused

    /**
     * Broadcasts KILL_ALL to AppManager and clears the picture cache before opening login;
     * context!! throws if the fragment is detached.
     */
    override fun showLoginRequired() {
        val message = Message.obtain()
        message.what = AppManager.KILL_ALL
        AppManager.post(message)
        PictureFileUtils.deleteCacheDirFile(context)
        LoginActivity.start(context!!)
    }

    /**
     * While Variable.videoReady is false the load-more setting is left untouched; otherwise
     * load-more is disabled exactly when there is no more data.
     */
    override fun setNoMoreData(noMoreData: Boolean) {
        if (Variable.videoReady) {
            refresh.setEnableLoadMore(!noMoreData)
        }
    }

    override fun initVariables() {

    }

    /**
     * The presenter gets the list before its layout and adapter are set. The login prompt is
     * visible only while Variable.videoReady is false.
     */
    override fun initViews(view: View?) {
        val presenter = presenter as VideoListPresenter

        presenter.setRecycleView(recycler_view)

        initRecycleView()

        refresh.setEnableAutoLoadMore(Variable.videoReady)
        refresh.setOnRefreshLoadMoreListener(presenter.getRefreshLoadMoreListener())
        presenter.bindChildClickListener()

        tv_home_login.visibility = if (Variable.videoReady) View.GONE else View.VISIBLE
        tv_home_login.setOnClickListener { LoginActivity.start(mActivity) }

        image_search.setOnClickListener { SearchJobsActivity.start(mActivity) }
    }

    private fun initRecycleView() {
        val mAdapter = (presenter as VideoListPresenter).adapter

        recycler_view.isNestedScrollingEnabled = false

        val layoutManager = LinearLayoutManager(context)

        recycler_view.layoutManager = layoutManager

        val mSnapHelper = PagerSnapHelper()

        // The helper receives the id of the video view inside each item and is fed the scroll
        // state and first visible position below.
        val scrollHelper = ScrollCalculatorHelper(com.selnetor.gosdk.R.id.video_view)

        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollHelper.handleScrollState(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing
                // is laid out, hence the guard.
                val position = layoutManager.findFirstVisibleItemPosition()
                if (position >= 0) scrollHelper.setCurrentPosition(position)
            }
        })

        // Pager snapping settles each fling on a single item, so one video occupies the page at a
        // time.
        mSnapHelper.attachToRecyclerView(recycler_view)

        recycler_view.adapter = mAdapter
        (recycler_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun loadLazyData() {

    }

    /**
     * The first load of the list happens here, after views are initialised.
     */
    override fun initData(state: Bundle?) {
        (presenter as VideoListPresenter).refresh()
    }

    /**
     * The casts to VideoListPresenter throughout this class depend on this being the created
     * presenter.
     */
    protected fun newPresenter(): VideoListPresenter = VideoListPresenter(this, childFragmentManager)

    override fun initContentView(): Int = R.layout.fragment_video_list

    /**
     * The flag is always recorded, but the presenter is touched only once the view exists, since
     * this hint can arrive before views are created.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        if (!isViewCreated) return
        if (isVisibleToUser) {
            (presenter as VideoListPresenter).playVideo()
        } else {
            (presenter as VideoListPresenter).releaseVideo()
        }
    }

    override fun onPause() {
        // Set before the release below, so canPlayVideo already answers false while pausing.
        paused = true
        super.onPause()
        (presenter as VideoListPresenter).releaseVideo()
    }

    /**
     * Only clears the flag; playback is not restarted here.
     */
    override fun onResume() {
        paused = false
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate so the destroyed fragment stops receiving
        // events.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onVideoPlayChange(event: VideoPlayChangeEvent) {
        // Stored even when nothing starts playing, so canPlayVideo reflects it; playback restarts
        // only if the page is visible to the user.
        videoPlayEnabled = event.enabled
        if (event.enabled) {
            if (userVisibleHint) {
                (presenter as VideoListPresenter).playVideo()
            }
        } else {
            (presenter as VideoListPresenter).releaseVideo()
        }
    }

    companion object {
        /** 创建一个VideoListFragment  */
        fun newInstance(): VideoListFragment {
            // Takes no arguments; nothing is put in a bundle.
            return VideoListFragment()
        }
    }
}
