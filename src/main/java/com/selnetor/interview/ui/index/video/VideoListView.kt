/*
 * Callbacks the video feed presenter uses to end refreshes, gate playback, prompt login and report
 * errors.
 */
package com.selnetor.interview.ui.index.video

import com.selnetor.goengine.mvp.IView

interface VideoListView : IView {

    fun finishRefreshing()

    fun canPlayVideo(): Boolean

    fun showLoginRequired()

    fun setErrorState(state: Int)

    fun setNoMoreData(noMoreData: Boolean)

}
