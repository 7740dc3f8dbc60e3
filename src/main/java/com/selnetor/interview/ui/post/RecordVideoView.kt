/*
 * Callbacks the presenter's timer uses to report seconds, time-up and stop.
 */
package com.selnetor.interview.ui.post

import com.selnetor.goengine.mvp.IView

interface RecordVideoView : IView {
	fun timingStart(i: Int)
	fun timingStop()
	fun timeEnd()
}
