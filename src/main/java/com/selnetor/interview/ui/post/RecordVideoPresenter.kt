/*
 * Runs a recording timer on a main-thread Handler. A start message carries the starting second,
 * and each tick reports the current second to the view and reschedules itself one second later
 * with the count advanced. After second 61 has been reported it tells the view time is up and
 * sends a stop. The stop cancels pending ticks and notifies the view. It also clamps a horizontal
 * offset to a ±1000 range.
 */
package com.selnetor.interview.ui.post

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message

import com.selnetor.goengine.mvp.BasePresenter
import kotlin.math.abs

class RecordVideoPresenter(mView: RecordVideoView) : BasePresenter<RecordVideoView>(mView) {
	private val tickWhat = 560
	private val stopWhat = 561
	private val startWhat = 563

	val handler: Handler by lazy {
		object : Handler() {
			override fun handleMessage(msg: Message?) {
				if (msg == null) return
				when (msg.what) {
					// Example starting at 0: seconds 0 through 61 are reported; after 61 the
					// counter becomes 62, which exceeds 61, so timeEnd and an immediate stop
					// follow.
					startWhat, tickWhat -> {
						var timing = msg.obj as Int
						mView.timingStart(timing++)
						if (timing > 61) {
							mView.timeEnd()
							sendTimedMessage(stopWhat, 0)
						} else sendTimedMessage(tickWhat, 1000, timing)
					}
					stopWhat -> {
						// Removing pending ticks here keeps an already scheduled tick from
						// restarting the count after the stop.
						handler.removeMessages(tickWhat)
						mView.timingStop()
					}
				}
			}
		}
	}

	fun sendTimedMessage(what: Int, duration: Long = 1000, sec: Int = 0) {
		// A zero-delay stop goes out empty; start and tick messages always carry their seconds.
		if (duration == 0L && what == stopWhat) {
			handler.sendEmptyMessage(what)
		} else {
			val msg = Message()
			msg.what = what
			msg.obj = sec
			handler.sendMessageDelayed(msg, duration)
		}
	}

	/**
	 * Example with width 400: offset 900 gives sum 1100, which is over 1000, so the result is 800.
	 * Offset -900 gives -800, and offset 300 gives 300 - 200 = 100.
	 */
	fun clampOffset(offset: Int, width: Int): Int {
		val sumWidth = abs(offset) + width / 2
		return if (sumWidth > 1000) {
			if (offset > 0) 1000 - width / 2 else width / 2 - 1000
		} else offset - width / 2
	}

	fun hasCamera(context: Context): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
}
