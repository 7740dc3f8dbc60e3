/*
 * Callbacks through which the play presenter hands back the updated VideoPlayData after a chat,
 * share or follow succeeds.
 */
package com.selnetor.interview.ui.index.play

import com.selnetor.goengine.mvp.IView
import com.selnetor.interview.entity.VideoPlayData

interface PlayVideoView : IView {
    fun chatSuccess(data: VideoPlayData)
    fun shareSuccess(data: VideoPlayData)
    fun focusSuccess(data: VideoPlayData)
}
