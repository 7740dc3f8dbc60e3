/*
 * Runs the video management screen: it owns the list adapter, loads the user's videos into it,
 * deletes entries and keeps the last fetched send count. Each request registers its subscription
 * through addDisposable. The list and delete requests show the loading state and hide it when they
 * finish. Between attachView and detachView the presenter listens on the default EventBus and
 * reloads on VideoManagerRefreshEvent. It posts VideoCountChange(-1) after each delete the server
 * confirms. checkAndPostVideo relies on loadVideoSendNum having succeeded first, because until
 * then the count is null and the call does nothing.
 */
package com.selnetor.interview.ui.me.viedomanager

import android.content.Context
import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.VideoManager
import com.selnetor.interview.entity.VideoSendNum
import com.selnetor.interview.entity.event.VideoCountChange
import com.selnetor.interview.entity.event.VideoManagerRefreshEvent
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.ui.post.postvideo.VideoPlayActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoManagerPresenter(mView: VideoManagerView) : BasePresenter<VideoManagerView>(mView) {
    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * The adapter is created on first use and gets this presenter and the constructor's view, so
     * row clicks can call back into both.
     */
    private val videoAdapter by lazy {
        VideoManagerAdapter(this, mView, R.layout.item_video_manager)
    }

    /**
     * Stays null until loadVideoSendNum succeeds; checkAndPostVideo reads it.
     */
    private var videoSendNum: VideoSendNum? = null

    fun setVideoSendNum(sendNum: VideoSendNum) {
        videoSendNum = sendNum
    }

    internal fun startPlayActivity(videoUrl: String, title: String, des: String, image: String, context: Context) {
        context.startActivity(Intent(context, VideoPlayActivity::class.java).apply {
            putExtra(VideoPlayActivity.VIDEO_KEY, videoUrl)
            // NAME_KEY carries the logged-in user's username, not a value from the row; every
            // string extra goes through nullToEmpty.
            putExtra(VideoPlayActivity.NAME_KEY, StringUtil.nullToEmpty(GlobalVariables.getInstance().user.username))
            putExtra(VideoPlayActivity.DES_KEY, StringUtil.nullToEmpty(des))
            putExtra(VideoPlayActivity.TITLE_KEY, StringUtil.nullToEmpty(title))
            putExtra(VideoPlayActivity.IMAGE_KEY, StringUtil.nullToEmpty(image))
        })
    }

    fun getAdapter(): BaseQuickAdapter<VideoManager, BaseViewHolder> {
        return videoAdapter
    }

    override fun attachView(view: VideoManagerView) {
        super.attachView(view)
        // The isRegistered check stops a second attach from registering twice, which EventBus
        // rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun detachView() {
        super.detachView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * This is only delivered while the presenter is registered, that is, between attachView and
     * detachView.
     */
    @Subscribe
    fun videoRefresh(event: VideoManagerRefreshEvent) {
        loadVideos()
    }

    fun loadVideos() {
        mView.showLoading()
        apiStore.getVideoManager()
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transform())
                .subscribe(object : ApiCallBack<ArrayList<VideoManager>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: ArrayList<VideoManager>?) {
                        data?.apply {
                            // The adapter's own list is cleared and refilled in place, then the
                            // whole list is redrawn; null data leaves the current rows as they
                            // are.
                            videoAdapter.data.clear()
                            videoAdapter.data.addAll(this)
                            videoAdapter.notifyDataSetChanged()
                        }
                    }

                    override fun onError(code: Long, message: String?) {
                        // An error with a null message shows nothing.
                        message?.let { mView.showMessage(it) }
                    }
                })
    }

    fun deleteVideo(videoID: String, position: Int) {
        mView.showLoading()
        // The second argument is 1 when isLoggedIn is true and 2 otherwise, the same flag that
        // loadVideoSendNum sends.
        apiStore.deleteVideo(videoID, if (Variable.instance.isLoggedIn) 1 else 2)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transform())
                .subscribe(object : ApiCallBack<List<EmptyEntity>>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: List<EmptyEntity>?) {
                        // The row is removed only after the server confirms the delete, found by
                        // its id then, as earlier removals or a reload may have moved it. The -1
                        // event lets listeners lower their video count.
                        val index = videoAdapter.data.indexOfFirst { it.id == videoID }
                        if (index >= 0) {
                            videoAdapter.data.removeAt(index)
                            videoAdapter.notifyItemRemoved(index)
                        }
                        EventBus.getDefault().post(VideoCountChange(-1))
                    }

                    override fun onError(code: Long, message: String?) {
                        // The server message is appended as it is, even when it is null.
                        mView.showMessage("删除失败，$message")
                    }
                })
    }

    fun loadVideoSendNum() {
        apiStore.checkVideoNum(if (Variable.instance.isLoggedIn) 1 else 2)
                .doOnSubscribe { addDisposable(it) }
                .compose(ApiTransformer.transform())
                .subscribe(object : ApiCallBack<VideoSendNum>() {
                    override fun onFinish() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(data: VideoSendNum?) {
                        data?.apply {
                            // Keeps the latest count so that checkAndPostVideo can check it later.
                            setVideoSendNum(this)
                        }
                    }

                    override fun onError(code: Long, message: String?) {
                        message?.let { mView.showMessage(it) }
                    }

                })
    }

    fun checkAndPostVideo() {
        videoSendNum?.apply {
            // With num 4 the post goes ahead; at 5 or more the view shows a message instead of
            // calling postVideo.
            if (num >= 5) {
                mView.showMessage("视频发送量已达上限")
            } else mView.postVideo()
        }
    }

}
