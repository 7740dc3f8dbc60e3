/*
 * Callbacks the presenter uses to report compression, upload and publish steps to the screen.
 */
package com.selnetor.interview.ui.post.postvideo

import com.selnetor.goengine.mvp.IView

interface PostVideoView : IView {
    fun startCompress()
    fun compressSuccess()
    fun startUpload()
    fun uploadSuccess(fileId: String)
    fun sendSuccess()
}
