/*
 * Drives posting a video: compressing the picked file, making a JPEG thumbnail, uploading the file
 * in chunks and publishing it. Compression reports back through the VideoCompress.CompressListener
 * callbacks, and each callback is passed on to the view. uploadVideo first asks the API for an
 * upload token. uploadChunk then posts blocks one after another, taking each next offset and
 * context from the server's reply, until the last block hands the token's file id to the view.
 * publishVideo later sends that id with the title and description. Rx subscriptions go through
 * addDisposable, and compressTask is kept so cancelCompress can reach the running compression.
 */
package com.selnetor.interview.ui.post.postvideo

import android.graphics.Bitmap
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.entity.EmptyEntity
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.UploadStatus
import com.selnetor.interview.entity.UploadToken
import com.selnetor.interview.http.ApiStore
import com.selnetor.interview.util.FileBlock
import com.selnetor.interview.util.VideoThumbnailUtils
import com.selnetor.interview.util.showToast
import com.vincent.videocompressor.VideoCompress
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.jetbrains.anko.doAsync

class PostVideoPresenter(mView: PostVideoView) : BasePresenter<PostVideoView>(mView),
    VideoCompress.CompressListener {
    /**
     * Built on first use, so the Retrofit service is only created when a token or publish request
     * is made.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    /**
     * Null until compressVideo has run, and cancelCompress does nothing while it is null.
     */
    private var compressTask: VideoCompress.VideoCompressTask? = null

    override fun onStart() {
        mView.startCompress()
    }

    override fun onSuccess() {
        mView.compressSuccess()
    }

    /**
     * A failed compression clears the loading state and shows a toast, with no retry.
     */
    override fun onFail() {
        R.string.video_compression_fail.showToast()
        mView.hideLoading()
    }

    /**
     * Progress is ignored, so the view only hears of start, success and failure.
     */
    override fun onProgress(percent: Float) {
    }

    fun cancelCompress() {
        compressTask?.apply {
            cancel(true)
            setCancel(true)
        }
    }

    /**
     * Output always goes to the same compress.mp4 path under videoKitDir, and the returned task is
     * kept for cancelCompress.
     */
    fun compressVideo(filePath: String) {
        compressTask = VideoCompress.compressVideoMedium(filePath, Variable.instance.videoKitDir + "/compress.mp4", this)
    }

    /**
     * Returns the thumbnail as JPEG bytes at quality 80, or null when uri is null or any step
     * throws.
     */
    fun createThumbnail(uri: String?): ByteArray? {
        return if (uri != null) {
            try {
                val baos = ByteArrayOutputStream()
                val thumbnail = VideoThumbnailUtils.getThumbnail(uri)
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, baos)
                baos.toByteArray()
            } catch (e: Exception) {
                null
            }
        } else
            null
    }

    fun uploadVideo(filePath: String) {
        mView.startUpload()
        val file = File(filePath)
        // The request carries the file's name and its length in bytes, plus 1 when a user is
        // logged in and 2 otherwise.
        apiStore.getUploadToken(file.name, file.length(), if (Variable.instance.isLoggedIn()) 1 else 2).doOnSubscribe {
            addDisposable(it)
        }.compose(ApiTransformer.create()).subscribe(object : ApiCallBack<UploadToken>() {
            override fun onFinish() {
            }

            // A null token ends the flow without a message; otherwise the upload starts at offset
            // 0 with an empty context.
            override fun onSuccess(t: UploadToken?) {
                t?.apply {
                    uploadChunk(0, File(filePath), this, "")
                }
            }

            // Only an error that carries a message hides the loading state and shows that message.
            override fun onError(errorCode: Long, msg: String?) {
                msg?.apply {
                    mView.hideLoading()
                    mView.showMessage(msg)
                }
            }
        })
    }

    /**
     * 分包上传接口
     * @param offset 已经分包完成的文件分包前缀长度
     * @param filePath 文件
     * @param upToken 上传token
     * @param uploadContext 接口获取的context
     */
    fun uploadChunk(offset: Long, filePath: File, upToken: UploadToken, uploadContext: String) {
        // Each block is 2 * 1024 * 1024 = 2,097,152 bytes.
        val BLOCK_SIZE = 2 * 1024 * 1024
        // A block is last once it reaches the file's end. For a 5,000,000-byte file, offset 0
        // gives 2,097,152 < 5,000,000, so it is not last; offset 4,194,304 gives 6,291,456 >=
        // 5,000,000, so that block is last and the URL is built with isLast set.
        val isLast = offset + BLOCK_SIZE >= filePath.length()
        val readBlock = FileBlock.readBlock(offset, filePath, BLOCK_SIZE)
        val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), readBlock)
        val request = Request.Builder()
            .url(
                FileBlock.buildUrl(
                    upToken.libServer,
                    upToken.vcloudBucket,
                    upToken.vcloudObject,
                    uploadContext,
                    offset,
                    isLast
                )
            )
            .addHeader("x-nos-token", upToken.vcloudToken)
            .addHeader("Content-Length", BLOCK_SIZE.toString())
            .post(requestBody)
            .build()
        // The next chunk's request is only built inside the previous chunk's onResponse, so chunks
        // go out strictly one at a time.
        doAsync {
            GoHttp.getOkHttpClient().newCall(request).enqueue(object : Callback {
                // A network failure on any chunk stops the chain, and no later chunk is sent.
                override fun onFailure(call: Call, e: IOException) {
                    mView.hideLoading()
                    mView.showMessage("上传视频失败")
                }

                override fun onResponse(call: Call, response: Response) {
                    // A chunk the server refuses ends the upload with a message. The last chunk's
                    // reply body is not read, only closed. The file id comes from the upload token.
                    if (!response.isSuccessful) {
                        response.close()
                        mView.hideLoading()
                        mView.showMessage("上传视频失败")
                    } else if (isLast) {
                        response.close()
                        mView.uploadSuccess(upToken.fileId)
                    } else {
                        try {
                            val loadStatus = UploadStatus.fromJson(response.body()?.string())
                            // The next offset and context come from the server's reply rather than
                            // offset plus BLOCK_SIZE, so isLast is judged from where the server
                            // says to continue. A reply that fails to parse lands in the catch
                            // below.
                            uploadChunk(loadStatus.offset, filePath, upToken, loadStatus.context)
                        } catch (e: Exception) {
                            mView.hideLoading()
                            mView.showMessage("上传视频失败")
                        }
                    }
                }
            })
        }
    }

    /**
     * When isVideoReselect is true, videoID is sent instead of fileID. The id defaults to "0", and
     * the login flag is 1 or 2 as in uploadVideo.
     */
    fun publishVideo(title: String, des: String, fileSize: Int, fileID: String, id: String = "0", isVideoReselect: Boolean = false, videoID: String = "") {
        apiStore.releaseVideo(
            if (isVideoReselect) videoID else fileID, title, des,
            if (Variable.instance.isLoggedIn()) 1 else 2, fileSize, id
        ).doOnSubscribe {
            addDisposable(it)
        }.compose(ApiTransformer.create()).subscribe(
            object : ApiCallBack<List<EmptyEntity?>>() {
                // The loading state is hidden only here; neither onSuccess nor onError hides it.
                override fun onFinish() {
                    mView.hideLoading()
                }

                override fun onSuccess(t: List<EmptyEntity?>?) {
                    mView.sendSuccess()
                }

                override fun onError(errorCode: Long, msg: String?) {
                    mView.showMessage("发布视频失败，$msg")
                }

            }
        )
    }
}
