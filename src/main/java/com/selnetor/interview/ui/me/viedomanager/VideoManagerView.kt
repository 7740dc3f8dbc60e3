package com.selnetor.interview.ui.me.viedomanager

import com.selnetor.goengine.mvp.IView

/**
 * Adds postVideo, called when checkAndPostVideo finds the send count below 5.
 */
interface VideoManagerView : IView {
    fun postVideo()
}
