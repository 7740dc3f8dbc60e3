/*
 * Records a video in segments with the legacy android.hardware.Camera and MediaRecorder, then
 * hands the result to PostVideoActivity. Each tap on the record button starts or stops one
 * segment, written to a timestamped mp4 in Variable.videoKitDir, and its path is appended to
 * videoFiles. The presenter drives a seconds counter through sendTimedMessage and calls back
 * timingStart, timingStop and timeEnd, which update textChrono and the progress button. The camera
 * is opened in onResume and released in onPause. prepareRecorder unlocks the camera for
 * MediaRecorder and releaseRecorder locks it again, so the recorder must be released before the
 * camera. Finishing passes a single segment on directly, or merges several into merge.mp4 first.
 */
package com.selnetor.interview.ui.post

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.interview.app.Variable
import com.selnetor.interview.ui.base.AppBaseActivity
import com.selnetor.interview.ui.post.postvideo.PostVideoActivity
import com.selnetor.interview.util.ProjectUtils
import com.selnetor.interview.util.SensorControler
import com.selnetor.interview.util.VideoThumbnailUtils
import com.selnetor.interview.util.showToast
import com.selnetor.interview.widget.CameraPreview
import com.selnetor.interview.widget.RecordedButton
import com.luck.picture.lib.PictureSelector
import com.vincent.videocompressor.Mp4ParseUtil
import kotlinx.android.synthetic.main.activity_record_video.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList
import android.widget.Toast
import com.selnetor.interview.R

class RecordVideoActivity : AppBaseActivity<RecordVideoPresenter>(), View.OnClickListener, RecordVideoView {

    /**
     * The lazy delegate passes mCamera as it is at first use; every camera opened later is handed
     * over through setCamera.
     */
    private val mPreview by lazy { CameraPreview(this, mCamera) }                    //预览view
    private val mSensorControler by lazy { SensorControler.getInstance() }
    /**
     * Wall-clock time of the last segment start; onTap ignores any tap within 1000 ms of it, for
     * starting and stopping alike. At 0 the first tap always passes.
     */
    private var recordStartTime: Long = 0
    private var mCamera: Camera? = null
    private var mediaRecorder: MediaRecorder? = null
    private var isRecording = false
    private var videoProfile = CamcorderProfile.QUALITY_480P
    /**
     * Segment paths in recording order, so the last entry is the newest. prepareRecorder adds a
     * path before prepare() runs, and delete and abort remove from the tail.
     */
    private val videoFiles by lazy { LinkedList<String>() }

    /**
     * These fields live in the companion, so the camera facing, flash state and limit outlast one
     * activity instance and carry into the next launch within the same process.
     */
    companion object {
        private var isFrontCamera = false
        private var isFlashOn = false
        /**
         * Passed to the button as its maximum and compared with textChrono.tag to tell whether the
         * counter reached the limit.
         */
        private var maxRecordSeconds = 60

        fun launch(context: Context) {
            context.startActivity(Intent(context, RecordVideoActivity::class.java))
        }
    }

    override fun createPresenter(): RecordVideoPresenter {
        return RecordVideoPresenter(this)
    }

    override fun initContentView(): Int = R.layout.activity_record_video

    override fun initVariables() {

    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun showMessage(message: String) {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        mImmersionBar.reset().transparentStatusBar().navigationBarColorInt(Color.WHITE).init()
        // Keeps the display awake while the preview and recording run.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setupRecordButton()

        prepareVideoDir()

        // Sensor-triggered focus aims at (halfWidth, halfWidth). On a 1080 px wide screen that is
        // (540, 540): horizontally centred, with y equal to half the width rather than half the
        // height.
        mSensorControler.setCameraFocusListener(object : SensorControler.CameraFocusListener {
            override fun onFocus() {
                val screenWidth = SizeUtils.getScreenWidth()
                val halfWidth = screenWidth / 2
                val point = Point(halfWidth, halfWidth)
                focusAtPoint(point)
            }
        })

        setupListeners()

        // The picked video comes back through onActivityResult.
        tv_upload_video.setOnClickListener { ProjectUtils.openVideoPicker(this) }
    }

    /**
     * Deletes every entry directly inside the video directory, so segments and merge.mp4 from an
     * earlier session are gone each time the screen is set up.
     */
    private fun prepareVideoDir() {
        val videoKitDir = File(Variable.videoKitDir)
        if (!videoKitDir.exists()) {
            videoKitDir.mkdirs()
        } else {
            val list = videoKitDir.list()
            for (filePath in list) {
                val videoFile = File(Variable.videoKitDir, filePath)
                videoFile.delete()
            }
        }
    }


    /**
     * Called by the presenter when the limit is reached. The counter has already stopped there, so
     * only the recorder is stopped.
     */
    override fun timeEnd() {
        showToast("拍摄完成")
        stopRecording()
    }

    @SuppressLint("SetTextI18n")
    fun recordUIStart() {
        image_record.setRecord(true)
        // Keeps the full-time value when the limit was hit; otherwise resets to "00s". onTap then
        // overwrites this with the accumulated seconds when tag is non-zero.
        if (textChrono.tag != null && textChrono.tag as Int == maxRecordSeconds) {
            textChrono.text = formatTime(textChrono.tag as Int) + "s"
        } else {
            textChrono.text = "00s"
        }
    }

    @SuppressLint("SetTextI18n")
    override fun timingStart(time: Int) {
        textChrono.text = formatTime(time) + "s"
        // tag holds the total elapsed seconds across segments; onTap reads it to resume the
        // counter and delete writes it after recounting.
        textChrono.tag = time
        image_record.setRecord(true)
        if (time > 0) {
            image_record.setProgress(time.toLong())
        }
    }

    override fun timingStop() {
        try {
            textChrono.setText(R.string.click_to_shoot)
        } catch (e: Exception) {

        }

        // No split mark is added when the counter stopped at the limit, so the full bar does not
        // get a trailing split.
        if (textChrono.tag == null || textChrono.tag as Int != maxRecordSeconds) {
            image_record.addSplit()
        }
        image_record.setRecord(false)
    }

    /**
     * Pads single digits to two characters: 7 gives "07", 42 gives "42", and 120 stays "120".
     */
    private fun formatTime(time: Int): String {
        if (time < 10) {
            return "0$time"
        } else {
            return time.toString()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupRecordButton() {
        image_record.setMax(maxRecordSeconds)  //设置最大时间 默认60s
        image_record.setProgress(0f)
        image_record.clearSplits()
        image_record.setOnGestureListener(object : RecordedButton.OnGestureListener {
            override fun onTap() {
                // This guard runs before the start/stop branch, so a stop tap less than a second
                // after starting is refused too.
                if (System.currentTimeMillis() - recordStartTime < 1000) {
                    Toast.makeText(this@RecordVideoActivity, R.string.recording_time_is_too_short, Toast.LENGTH_SHORT).show()
                    return
                }

                if (!isRecording) {
                    // On prepare failure the recorder and camera are released and the screen
                    // closes.
                    if (!prepareRecorder()) {
                        R.string.camera_init_fail.showToast()
                        releaseCamera()
                        releaseRecorder()
                        finish()
                        return
                    }
                    runOnUiThread {
                        try {
                            mediaRecorder?.start()
                            recordStartTime = System.currentTimeMillis()
                            recordUIStart()
                            if (textChrono.tag != null && textChrono.tag as Int != 0) {
                                textChrono.text = "" + formatTime(textChrono.tag as Int) + "s"
                                // Resumes the counter from the seconds already recorded. For
                                // example, tag 12 shows "12s" and the count continues from 12.
                                mPresenter.sendTimedMessage(560, sec = textChrono.tag as Int)
                            } else {
                                mPresenter.sendTimedMessage(560)
                            }
                        } catch (e: Exception) {
                            Timber.tag("---").d("Exception in thread")
                            releaseCamera()
                            releaseRecorder()
                            finish()
                        }
                    }
                    // Set after the start block is posted, not inside it, so a start that throws
                    // inside that block has already released everything and finished.
                    isRecording = true
                } else {
                    stopTimer()
                    stopRecording()
                }
            }
        })
    }

    /**
     * The flag is cleared and the recorder released in finally, so the state resets even if stop()
     * throws. The exception still reaches the caller.
     */
    private fun stopRecording() {
        try {
            if (isRecording) {
                // stop() is only called while recording, because calling it on a recorder that
                // never started throws IllegalStateException.
                mediaRecorder?.stop()
            }
        } finally {
            isRecording = false
            releaseRecorder()
        }
    }


    /**
     * Every exception here is logged and swallowed, so closing or completing goes on afterwards.
     * A failed stop() leaves a segment without video: it is dropped and the recorder released, and
     * the camera stays for the screen (onPause releases it when the screen goes).
     */
    private fun abortRecording() {
        try {
            // Recorder first, since releaseRecorder re-locks the still-open camera before
            // releaseCamera frees it. The second releaseRecorder finds null and does nothing.
            mediaRecorder?.stop()
            releaseRecorder()
            isRecording = false
            releaseCamera()
            releaseRecorder()
        } catch (e: Exception) {
            Timber.e(e)
            // Removes the newest path from the list and deletes its file.
            videoFiles.pollLast()?.let { File(it).delete() }
            releaseRecorder()
            isRecording = false
        }
    }

    private fun stopTimer() {
        // Message 561 goes to the presenter, while starting a segment sends 560.
        mPresenter.sendTimedMessage(561, 0)
    }


    /**
     * Unlocks focus whatever the result, so a later sensor event can trigger focusing again.
     */
    private val sensorFocusCallback: Camera.AutoFocusCallback = Camera.AutoFocusCallback { _, _ ->
        mSensorControler.unlockFocus()
    }

    private fun focusAtPoint(point: Point) {
        // Posted to the preview so it runs on that view's queue. The lock is set only when
        // autoFocus returns true, so a refused call leaves the next sensor event free to retry.
        mPreview.post {
            if (!mSensorControler.isFocusLocked()) {
                if (mPreview.autoFocus(point, sensorFocusCallback)) {
                    mSensorControler.setFocusLocked()
                }
            }

        }
    }

    override fun onStart() {
        super.onStart()
        mSensorControler.onStart()
    }

    override fun onStop() {
        super.onStop()
        mSensorControler.onStop()
    }

    override fun onClick(v: View?) {
        v ?: return

        when (v.id) {
            R.id.button_ok -> completeRecording()

            R.id.button_close -> {
                stopTimer()
                abortRecording()
                finish()
            }

            R.id.button_flash -> {
                toggleFlash()
            }

            R.id.button_ChangeCamera -> {
                switchCamera()
            }

            // Delete takes two taps: the first arms delete mode and the second removes the newest
            // segment.
            R.id.button_delete -> if (image_record.isDeleteMode()) {
                if (videoFiles.size > 0) {
                    File(videoFiles[videoFiles.size - 1]).delete()
                    videoFiles.removeAt(videoFiles.size - 1)
                }
                var duration: Long = 0
                image_record.clearSplits()

                if (videoFiles.size == 0) {
                    image_record.setProgress(0L)
                } else {
                    // Progress is rebuilt from the remaining files, dividing each duration by 1000
                    // and truncating per segment. With 4500 and 3200 the bar steps to 4 then 7,
                    // with a split after each, and tag becomes 7.
                    for (filepath in videoFiles) {
                        duration += VideoThumbnailUtils.getDuration(filepath) / 1000
                        image_record.setProgress(duration)
                        image_record.addSplit()
                    }
                }
                textChrono.tag = duration.toInt()
                image_record.setDeleteMode(false)

            } else {
                image_record.setDeleteMode(true)

            }
        }
    }

    /**
     * A segment still recording is stopped first. One segment is passed on as is. With more than
     * one, the files go to Mp4ParseUtil.appendMp4List off the main thread, and merge.mp4 is passed on.
     */
    private fun completeRecording() {
        if (isRecording) {
            stopTimer()
            abortRecording()
        }

        // With no segments only a toast appears and the screen stays open.
        if (videoFiles.size == 1) {
            PostVideoActivity.startWithPath(this, videoFiles[0])
            finish()
        } else if (videoFiles.size > 1) {
            showLoading()
            doAsync {
                // The merge goes into the same directory that prepareVideoDir empties, so it is
                // removed the next time this screen is set up.
                val outputFile = Variable.videoKitDir + "/merge.mp4"
                Mp4ParseUtil.appendMp4List(videoFiles, outputFile)
                uiThread {
                    hideLoading()
                    showToast("视频合并完成")
                    PostVideoActivity.startWithPath(this@RecordVideoActivity, outputFile)
                    finish()
                }

            }
        } else if (videoFiles.size == 0) {
            showToast("还没有拍摄视频")

        }
    }

    private fun setupListeners() {
        camera_preview.addView(mPreview)
        image_record.setOnClickListener(this)
        button_ChangeCamera.setOnClickListener(this)
        button_flash.setOnClickListener(this)
        button_delete.setOnClickListener(this)
        button_close.setOnClickListener(this)
        button_ok.setOnClickListener(this)
        // Returns true for every event so the preview consumes all touches; only ACTION_DOWN
        // starts tap-to-focus, and any camera exception from it is dropped.
        camera_preview.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> try {
                    focusOnTouch(event)
                } catch (e: Exception) {
                    //ignore
                }
            }
            true
        }
    }

    private fun switchCamera() {
        // Ignored while recording, because the recorder holds the current camera.
        if (!isRecording) {
            if (Camera.getNumberOfCameras() > 1) {
                releaseCamera()
                openCamera()
            } else {
                R.string.only_have_one_camera.showToast()
            }
        }
    }

    private fun toggleFlash() {
        // Ignored while recording and on the front camera; openCamera also turns the flash off
        // when moving to the front camera.
        if (!isRecording && !isFrontCamera) {
            if (isFlashOn) {
                turnFlashOff()
            } else {
                turnFlashOn()
            }
        }
    }

    private fun releaseCamera() {
        if (mCamera != null) {
            mCamera?.release()
            mCamera = null
        }
    }

    /**
     * Opens the facing opposite to isFrontCamera; findBackCamera and findFrontCamera flip the flag
     * as a side effect. If no camera of that facing exists, mCamera stays null after the earlier
     * release.
     */
    private fun openCamera() {
        if (isFrontCamera) {
            val id = findBackCamera()
            if (id >= 0) {
                mCamera = Camera.open(id)
                mPreview.setCamera(mCamera)


                chooseProfile(id)
            }
        } else {
            val id = findFrontCamera()
            if (id >= 0) {
                mCamera = Camera.open(id)

                // The flash is turned off through the preview before it receives the new front
                // camera, and the flag and icon are reset with it.
                if (isFlashOn) {
                    isFlashOn = false
                    button_flash.setImageResource(R.drawable.ic_flash_off_black_24dp)
                    mPreview.setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
                }


                mPreview.setCamera(mCamera)

                chooseProfile(id)
            }
        }
    }

    /**
     * Releasing the camera here leaves mCamera null, which makes onResume open a camera again.
     */
    override fun onPause() {
        super.onPause()
        stopTimer()
        stopRecording()
        releaseCamera()

    }

    private val touchFocusCallback = Camera.AutoFocusCallback { success, _ ->
        if (success) {
            Timber.tag("tap_to_focus").d("success!")
        } else {
            Timber.tag("tap_to_focus").d("fail!")
        }
    }

    private fun focusOnTouch(event: MotionEvent) {
        if (mCamera != null) {

            val localCamera: Camera = mCamera ?: throw NullPointerException()
            var parameters = localCamera.parameters
            // Only writes focus areas when the camera reports metering-area support; otherwise it
            // runs a plain autofocus with the current mode.
            if (parameters.maxNumMeteringAreas > 0) {
                var rect = computeFocusRect(event.x, event.y)

                parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                var areas = ArrayList<Camera.Area>()
                // Camera.Area weights range from 1 to 1000; 800 is used for the single area.
                areas.add(Camera.Area(rect, 800))
                parameters.focusAreas = areas
                mCamera?.parameters = parameters
                mCamera?.autoFocus(touchFocusCallback)

            } else {
                mCamera?.autoFocus(touchFocusCallback)

            }
        }
    }

    /**
     * Maps a view coordinate into the camera's -1000..1000 area space before clampOffset. On a
     * 1000 px wide preview, x = 750 gives 750/1000*2000-1000 = 500, and x = 250 gives -500. The
     * rectangle is then 500 units wide and high from that corner.
     */
    private fun computeFocusRect(x: Float, y: Float): Rect {
        val focusZone = 500
        val focusFactor = 1000
        //算出最后的结果是映射了X轴的焦点;算出最后的结果是映射了Y轴的焦点
        val left: Int = mPresenter.clampOffset((x / mPreview.width * 2 * focusFactor - focusFactor).toInt(), focusZone)
        val top: Int = mPresenter.clampOffset((y / mPreview.height * 2 * focusFactor - focusFactor).toInt(), focusZone)
        val right = left + focusZone
        val bottom = top + focusZone
        return Rect(left, top, right, bottom)
    }

    /**
     * Returns the first back-facing index, or -1 when none exists. isFrontCamera is cleared only
     * when a back camera is found.
     */
    private fun findBackCamera(): Int {
        val cameraId = -1
        // Search for the back facing camera
        // get the number of cameras
        val numberOfCameras = Camera.getNumberOfCameras()
        // for every camera check
        for (i in 0 until numberOfCameras) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                isFrontCamera = false
                return i
            }
        }
        return cameraId
    }

    private fun chooseProfile(id: Int) {
        // The first quality present wins, so 1080P is chosen over 2160P when both exist. If none
        // matches, videoProfile keeps its previous value, which starts at 480P.
        if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_1080P)) {
            videoProfile = CamcorderProfile.QUALITY_1080P
        } else if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_2160P)) {
            videoProfile = CamcorderProfile.QUALITY_2160P
        } else if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_720P)) {
            videoProfile = CamcorderProfile.QUALITY_720P
        } else if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_480P)) {
            videoProfile = CamcorderProfile.QUALITY_480P

        }
    }

    /**
     * Returns the first front-facing index, or -1; on success isFrontCamera becomes true.
     */
    private fun findFrontCamera(): Int {
        var cameraId = -1
        // Search for the front facing camera
        val numberOfCameras = Camera.getNumberOfCameras()
        for (i in 0 until numberOfCameras) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i
                isFrontCamera = true
                break
            }
        }
        return cameraId
    }

    private fun setFlashMode(flashMode: String) {
        try {
            // Applies only when the device reports a flash, a camera is open and it is not the
            // front one. Otherwise only the caller's flag and icon change.
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                //不是前置并且camera已经关闭的时候改变闪关灯模式抛空指针
                if (mCamera != null && !isFrontCamera) {
                    mPreview.setFlashMode(flashMode)
                    mPreview.setCamera(mCamera)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(applicationContext, R.string.changing_flashLight_mode, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing when no recorder exists, so repeated calls are harmless no-ops. lock() returns
     * the camera to this process after prepareRecorder unlocked it for MediaRecorder.
     */
    private fun releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder?.reset()   // clear recorder configuration
            mediaRecorder?.release() // release the recorder object
            mediaRecorder = null
            mCamera?.lock()           // lock camera for later use
        }
    }


    override fun onResume() {
        super.onResume()

        try {
            //判断该设备是否可以支持前置摄像头
            if (!mPresenter.hasCamera(applicationContext)) {
                Toast.makeText(applicationContext, R.string.dont_have_front_camera, Toast.LENGTH_SHORT).show()
                releaseCamera()
                releaseRecorder()
                finish()

            }

            // Runs only when no camera is open, which is the first resume or any resume after
            // onPause.
            if (mCamera == null) {
                releaseCamera()
                // Saved before findFrontCamera, because that call sets isFrontCamera to true on
                // success. If the device has a front camera at 1 and a back camera at 0, a
                // previous back choice gives 1, then 0 is opened and the flag is false again.
                val shouldSwitchFrontCamera = isFrontCamera
                var cameraId: Int
                cameraId = findFrontCamera()
                //如果没有发现前置摄像头、逻辑切换到后置摄像头
                if (cameraId < 0) {
                    //没有前置摄像头时隐藏切换按钮
                    setCameraSwitchVisible(false)
                    cameraId = findBackCamera()

                    // mCamera is still null here, so turnFlashOff only resets the flag and icon
                    // without touching a camera.
                    if (isFlashOn) {
                        turnFlashOff()
                    }
                } else {
                    //有前置摄像头时，上次不是前置则打开后置摄像头
                    if (!shouldSwitchFrontCamera) {
                        cameraId = findBackCamera()
                        if (isFlashOn) {
                            turnFlashOff()
                        }
                    }
                }

                mCamera = Camera.open(cameraId)
                mPreview.setCamera(mCamera)
                chooseProfile(cameraId) //选择清晰度
            }
        } catch (e: Exception) {
            showToast("打开摄像服务失败，请检查权限")
            finish()
        }
    }

    private fun setCameraSwitchVisible(visible: Boolean) {
        button_ChangeCamera.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun turnFlashOn() {
        isFlashOn = true
        button_flash.setImageResource(R.drawable.ic_flash_on_black_24dp)
        // Torch mode keeps the light on continuously during preview and recording, not only at a
        // capture.
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)
    }

    private fun turnFlashOff() {
        isFlashOn = false
        button_flash.setImageResource(R.drawable.ic_flash_off_black_24dp)
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
    }


    private fun prepareRecorder(): Boolean {
        mediaRecorder = MediaRecorder()

        // 步骤1：解锁和设置摄像头
        // 与保存视频时候要复用的摄像头进行解锁、设置一些我们的设置
        // 由于我们的应用程序使用，相机我们必须解锁它调用之前MediaRecorder.prepare()
        mCamera?.unlock()
        mediaRecorder?.setCamera(mCamera)
        mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
        mediaRecorder?.setVideoSource(MediaRecorder.VideoSource.CAMERA)

        // 步骤2：设置方向和分辨率
        //竖屏
        val orientation = resources.configuration.orientation
        // The hint is only written in portrait: 270 for front and 90 for back. In landscape the
        // file carries no rotation.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isFrontCamera) {
                //视频录制角度
                mediaRecorder?.setOrientationHint(270)
            } else {
                mediaRecorder?.setOrientationHint(90)
            }
        }
        //没有使用setVideoSize
        mediaRecorder?.setProfile(CamcorderProfile.get(videoProfile))

        // 步骤3：以时间戳命名输出文件
        val timestamp = Date().time.toString()
        // Named by epoch milliseconds, so for example "<videoKitDir>/1700000000000.mp4"; the name
        // sorts by start time.
        val videoPath = Variable.videoKitDir + "/" + timestamp + ".mp4"
        videoFiles.add(videoPath)

        mediaRecorder?.setOutputFile(videoPath)


        // 步骤4：准备配置MediaRecorder
        try {
            mediaRecorder?.prepare()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            // Releasing here also re-locks the camera that was unlocked above.
            releaseRecorder()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            releaseRecorder()
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data ?: return

        // Any request code is accepted; with RESULT_OK only the first selected item's path is
        // passed on, and an empty selection leaves the screen open.
        if (resultCode == Activity.RESULT_OK) {
            val selectedList = PictureSelector.obtainMultipleResult(data)
            if (selectedList.isNotEmpty()) {
                val path = selectedList[0].path
                PostVideoActivity.startWithPath(this, path)
                finish()
            }
        }

    }

}
