/*
 * Publishes a recruiting video or saves it as a draft, either from a freshly recorded local file
 * or by editing a video that already exists. The two companion starters set the launch extras, and
 * the lazy properties read them back to choose the mode. For a new file, a valid click compresses
 * the file, compressSuccess uploads the compressed copy, uploadSuccess publishes with the returned
 * file id, and sendSuccess broadcasts events and shows a result dialog. Edit mode skips
 * compressing and uploading and publishes at once. submitForReview is set at click time and read
 * later by these callbacks.
 */
package com.selnetor.interview.ui.post.postvideo

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.allen.library.SuperButton
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.selnetor.goengine.loader.GlideUtils
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.VideoManager
import com.selnetor.interview.entity.event.VideoCountChange
import com.selnetor.interview.entity.event.VideoManagerRefreshEvent
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.util.DialogUtils
import com.selnetor.interview.util.ProgressDialogUtils
import com.selnetor.interview.util.dp2px
import com.selnetor.interview.util.isEmpty
import com.selnetor.interview.util.loadRounded
import com.selnetor.interview.util.showToast

import java.io.File

import org.greenrobot.eventbus.EventBus

class PostVideoActivity : AppBaseActivity<BasePresenter<*>>(), View.OnClickListener, PostVideoView {

    /**
     * Both starters set "jump_boolean" to pick the mode; the lazy properties below read the same
     * extra keys.
     */
    companion object {
        /**
         * compressSuccess joins this name to videoKitDir to locate the compressed output, for
         * example "/a/kit" becomes "/a/kit/compress.mp4".
         */
        const val VIDEO_NAME = "compress.mp4"
        fun startWithPath(context: Context, filePath: String) {
            val intent = Intent(context, PostVideoActivity::class.java)
            intent.putExtra("jump_text", filePath)
            intent.putExtra("jump_boolean", false)
            context.startActivity(intent)
        }

        fun startWithData(context: Context, data: VideoManager) {
            val intent = Intent(context, PostVideoActivity::class.java)
            intent.putExtra("jump_data", data)
            intent.putExtra("jump_boolean", true)
            context.startActivity(intent)
        }
    }


    /**
     * Defaults to false, so an intent launched without either starter opens in new-video mode.
     */
    private val editMode by lazy {
        intent.getBooleanExtra("jump_boolean", false)
    }
    /**
     * Empty in edit mode; in new mode it is null when "jump_text" is missing.
     */
    private val videoPath by lazy {
        if (editMode) "" else intent.getStringExtra("jump_text")
    }
    /**
     * In new mode this is an empty VideoManager; its fields are read only on edit-mode paths.
     */
    private val video by lazy {
        if (editMode) intent.getParcelableExtra("jump_data") as VideoManager else VideoManager()
    }

    override fun initContentView(): Int = R.layout.activity_post_video

    override fun createPresenter(): BasePresenter<*> = newPresenter()

    override fun startUpload() {
        showLoading("上传视频", false)
    }

    override fun startCompress() {
        showLoading("压缩视频中...", false)
    }

    /**
     * Every presenter cast to PostVideoPresenter in this class relies on createPresenter returning
     * this instance.
     */
    protected fun newPresenter(): PostVideoPresenter {
        return PostVideoPresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Users who are not logged in get company-profile wording and a 150-character cap on the
        // profile field; logged-in users keep the layout defaults.
        if (!Variable.instance.isLoggedIn) {
            val titleET = findViewById(R.id.edit_title) as EditText
            titleET.hint = "编辑标题能让更多求职者关注"
            val contentET = findViewById(R.id.edit_personal_profile) as EditText
            contentET.hint = "输入企业简介，把想说的话直接体现(限制150字内)"
            (findViewById(R.id.tv_info) as TextView).text = "企业介绍"
            // Assigning this array replaces any filters already set on the field with the single
            // length filter.
            val filters = arrayOfNulls<InputFilter>(1)
            filters[0] = InputFilter.LengthFilter(150)
            contentET.filters = filters
        }
        if (editMode) {
            //编辑视频
            setTitle(R.string.edit_job_video)
            val cover = findViewById(R.id.image_video_cover) as ImageView
            // Edit mode shows the stored thumbnail with 6dp rounded corners instead of generating
            // one.
            cover.loadRounded(video.thumb, dp2px(6).toFloat(), this)
            bindPlayButton(video.playUrl)
            (findViewById(R.id.edit_title) as EditText).setText(video.videoName)
            (findViewById(R.id.edit_personal_profile) as EditText).setText(video.des)
        } else {
            setTitle(R.string.post_job_video)
            // A null path skips both the cover and the play-button binding.
            videoPath?.let { loadCover(it) }
        }
        (findViewById(R.id.btn_save_draft) as SuperButton).setOnClickListener(this)
        (findViewById(R.id.btn_confirm_release) as SuperButton).setOnClickListener(this)
    }

    /**
     * Title and profile are read when the button is clicked, so the preview shows unsaved edits; a
     * cover image is passed only in edit mode.
     */
    private fun bindPlayButton(videoUrl: String) {
        (findViewById(R.id.image_play) as ImageView).setOnClickListener {
            val intent = Intent(this, VideoPlayActivity::class.java)
            intent.putExtra(VideoPlayActivity.VIDEO_KEY, videoUrl)
            intent.putExtra(VideoPlayActivity.NAME_KEY, StringUtil.nullToEmpty(GlobalVariables.getInstance().user.headPicPath))
            intent.putExtra(VideoPlayActivity.DES_KEY, StringUtil.nullToEmpty((findViewById(R.id.edit_personal_profile) as EditText).text.toString()))
            intent.putExtra(VideoPlayActivity.TITLE_KEY, StringUtil.nullToEmpty((findViewById(R.id.edit_title) as EditText).text.toString()))
            intent.putExtra(VideoPlayActivity.IMAGE_KEY, StringUtil.nullToEmpty(if (editMode) video.thumb else ""))
            startActivity(intent)
        }
    }

    private fun loadCover(videoPath: String?) {
        val requestOptions: RequestOptions = RequestOptions()
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(SizeUtils.dp2px(6.toFloat()))))
        // When the presenter returns no thumbnail, the layout's default cover stays, but the play
        // button is still bound.
        val thumbnail: ByteArray? = (presenter as PostVideoPresenter).createThumbnail(videoPath)
        if (thumbnail != null)
            GlideUtils.loadImage(thumbnail, findViewById(R.id.image_video_cover) as ImageView, this, requestOptions)
        bindPlayButton(this.videoPath)
    }

    /**
     * True for release and false for draft; it maps to status 0 or 1 when publishing and selects
     * the dialog text in sendSuccess.
     */
    private var submitForReview: Boolean = true

    /**
     * Both buttons share this handler; the title is checked before the profile, and only the first
     * missing field is reported.
     */
    override fun onClick(v: View?) {
        v?.let {
            val edit_title = findViewById(R.id.edit_title) as EditText
            when {
                edit_title.text.toString().isEmpty() -> showToast("请输入视频标题")
                (findViewById(R.id.edit_personal_profile) as EditText).text.toString().isEmpty() -> showToast("请输入个人介绍")
                else -> {
                    // 立即发布为true，存草稿为false
                    submitForReview = (it.id == R.id.btn_confirm_release)
                    // Edit mode publishes directly with the existing ids, passing video.videoId in
                    // two argument positions alongside video.id and editMode.
                    if (editMode)
                        (presenter as PostVideoPresenter).publishVideo(
                                (findViewById(R.id.edit_title) as EditText).text.toString(),
                                (findViewById(R.id.edit_personal_profile) as EditText).text.toString(),
                                if (submitForReview) 0 else 1, video.videoId, video.id, editMode, video.videoId)
                    else {
                        // A missing or absent file shows a toast and returns before any
                        // compression starts.
                        if (TextUtils.isEmpty(videoPath) || !File(videoPath).exists()) {
                            R.string.video_file_does_not_exist.showToast()
                            return
                        }
                        (presenter as PostVideoPresenter).compressVideo(videoPath)
                    }
                }
            }
        }
    }

    /**
     * Runs after the presenter finishes compressing and chains straight into the upload of the
     * fixed output path.
     */
    override fun compressSuccess() {
        (presenter as PostVideoPresenter).uploadVideo("${Variable.instance.videoKitDir}/${VIDEO_NAME}")
    }

    /**
     * Swaps the loading text and publishes using the id of the uploaded file.
     */
    override fun uploadSuccess(fileId: String) {
        showLoading("发布视频", false)
        //文件上传成功
        (presenter as PostVideoPresenter).publishVideo(
                (findViewById(R.id.edit_title) as EditText).text.toString(),
                (findViewById(R.id.edit_personal_profile) as EditText).text.toString(),
                if (submitForReview) 0 else 1, fileId)
    }

    override fun initVariables() {

    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    /**
     * Posts a count change of 1 and a refresh request for both drafts and releases; confirming the
     * dialog closes the screen.
     */
    override fun sendSuccess() {
        EventBus.getDefault().post(VideoCountChange(1))
        EventBus.getDefault().post(VideoManagerRefreshEvent())
        DialogUtils.showDialog(supportFragmentManager,
                if (submitForReview) "等待管理员审核" else "保存草稿成功",
                View.OnClickListener {
                    finish()
                })
    }

    /**
     * Shows the dialog on the UI thread, so callbacks can call this from any thread; cancelling
     * the dialog routes through onBackPressed.
     */
    override fun showLoading(msg: String, cancelable: Boolean) {
        runOnUiThread {
            ProgressDialogUtils.showDialog(msg, cancelable, this, DialogInterface.OnCancelListener { onBackPressed() })
        }
    }

    /**
     * After the default back handling, any compression in progress is cancelled through the
     * presenter.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        (presenter as PostVideoPresenter).cancelCompress()
    }
}
