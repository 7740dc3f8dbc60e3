/*
 * Covers recording, picking, publishing and managing videos under Robolectric. A shadow
 * MediaRecorder writes a small file and registers its running time as the clip's duration, so the
 * record screen has real segment files to count. A @Before step gives the device a back and a
 * front camera, 480p profiles, flash, and camera and audio permissions. Publishing compresses and
 * uploads in chunks on background threads, so await polls the main looper until the screen's
 * dialog or toast appears. Only then are the server's uploads and videos tables and the release
 * parameters checked.
 */
package com.selnetor.interview.jobs.video

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.selnetor.interview.AppTest
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.VideoManager
import com.selnetor.interview.server.BackendStandIn
import com.selnetor.interview.ui.me.viedomanager.VideoManagerActivity
import com.selnetor.interview.ui.post.RecordVideoActivity
import com.selnetor.interview.ui.post.postvideo.PostVideoActivity
import com.selnetor.interview.ui.post.postvideo.VideoPlayActivity
import com.luck.picture.lib.PictureSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The device's recorder: a stopped recording leaves a small file whose duration is the time it ran; a stop right after
 * the start (within 100 ms, no data yet) throws, as the platform's does.
 */
@Implements(MediaRecorder::class)
class FileWritingRecorder : ShadowMediaRecorder() {
    /**
     * Simulated uptime at the last start, from which stop measures how long the take ran.
     */
    private var startedAt = 0L

    @Implementation
    override fun start() {
        super.start()
        startedAt = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun stop() {
        // A stop less than 100 ms after start throws before anything is written, so such a take
        // leaves no file and no duration behind.
        if (SystemClock.uptimeMillis() - startedAt < 100) throw RuntimeException("stop failed.")
        super.stop()
        // A non-empty segment file of 2048 bytes in a repeating pattern.
        File(outputPath).writeBytes(ByteArray(2048) { it.toByte() })
        // Registers the elapsed milliseconds for this path so MediaMetadataRetriever reads them
        // back; a take of 4500 ms later divides down to 4 seconds.
        ShadowMediaMetadataRetriever.addMetadata(outputPath, MediaMetadataRetriever.METADATA_KEY_DURATION,
                (SystemClock.uptimeMillis() - startedAt).toString())
    }
}

/** J35 record or pick a video, J36 publish / save a draft / edit one, J37 manage my videos. */
@Config(shadows = [FileWritingRecorder::class])
class VideoJobsTest : AppTest() {
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val upload = "Api/Video/neteaseGetToken"
    private val release = "Api/Video/releaseVideo"

    @Before
    fun device() {
        // Clears cameras left by earlier tests so each test sees exactly ids 0 and 1.
        ShadowCamera.clearCameraInfo()
        // Id 0 faces back and id 1 faces front: the screen opens 0 first and switching moves to 1.
        for ((id, facing) in listOf(0 to Camera.CameraInfo.CAMERA_FACING_BACK, 1 to Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            ShadowCamera.addCameraInfo(id, Camera.CameraInfo().also { it.facing = facing })
            // Each camera gets a 480P profile so the recorder's profile lookup for that quality
            // finds one.
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P,
                    ShadowCamcorderProfile.createProfile(30, 1, 2, 3, 1500000, 30, 640, 480, 3, 96000, 44100, 1))
        }
        // With the features and permissions in place the screen goes straight to the camera
        // without any prompt.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @Test
    fun recordAVideoAndGoOnToPosting() {
        loginAs(BackendStandIn.COMPANY, "13800000001")
        val screen = start<RecordVideoActivity>()
        // The back camera, id 0, is the first one opened.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        val flash = screen.findViewById<View>(R.id.button_flash)
        tap(flash)
        // The shadow keeps the resource a drawable came from, so the icon change after one flash
        // tap is checked by id.
        assertEquals(R.drawable.ic_flash_on_black_24dp, shadowOf((flash as ImageView).drawable).createdFromResId)
        tap(screen.findViewById(R.id.button_ChangeCamera))
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        val chrono = screen.findViewById<TextView>(R.id.textChrono)
        // A 4 s take is 4.5 s of looper time between two presses.
        record(screen, 4)
        // After the stop the timer label shows its idle prompt again.
        assertEquals("点击拍摄", chrono.text.toString())
        tap(screen.findViewById(R.id.button_ok))
        val post = nextStarted()!!
        assertEquals(PostVideoActivity::class.java.name, post.component!!.className)
        // The take handed to the posting screen lies in the folder where the record screen keeps
        // its segments.
        val segment = File(post.getStringExtra("jump_text"))
        assertEquals(File(Variable.instance.videoKitDir), segment.parentFile)
        // About 4500 ms of registered duration divided by 1000 with integer division gives 4.
        assertEquals(4, MediaMetadataRetriever().apply { setDataSource(segment.path) }
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong() / 1000)
        // The record screen finishes once it has handed the take on.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun pickAVideoInstead() {
        loginAs(BackendStandIn.MEMBER, "13900000001")
        // A 1 KiB file in the app's external Movies folder with 30000 ms registered, so any
        // duration read on it gives 30 s.
        val movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
        val clip = File(movies, "clip.mp4").apply { writeBytes(ByteArray(1024)) }
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "30000")
        val screen = start<RecordVideoActivity>()
        tap(screen.findViewById(R.id.tv_upload_video))
        // The upload button starts the picker for a result; its intent is used to build the real
        // picker activity.
        val pick = shadowOf(screen).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, pick.intent).setup().get()
        val list = (picker.window.decorView as ViewGroup).listView()!!
        list.performItemClick(null, 0, 0)
        // The done label carries the selection count, so it only reads 1/1 after the clip is
        // chosen.
        tap(findText(picker.window.decorView, "完成(1/1)")!!)
        val result = shadowOf(picker)
        // Hands the picker's result to the record screen as the system would, then runs the looper
        // so it is handled.
        shadowOf(screen).receiveResult(pick.intent, result.resultCode, result.resultIntent)
        idle()
        // The chosen clip's path is passed on as jump_text.
        assertEquals(clip.path, nextStarted()!!.getStringExtra("jump_text"))
    }

    @Test
    fun recordingRefusesTooShortAndEmptyTakesAndDeletesTheLastSegment() {
        loginAs(BackendStandIn.MEMBER, "13900000001")
        val screen = start<RecordVideoActivity>()
        val chrono = screen.findViewById<TextView>(R.id.textChrono)
        // Done with no segment toasts and starts nothing.
        tap(screen.findViewById(R.id.button_ok))
        assertEquals("还没有拍摄视频", toast())
        press(screen.findViewById(R.id.image_record))
        // Both presses happen at the same simulated time, so the recorder's stop throws and the
        // screen reports the take as too short.
        press(screen.findViewById(R.id.image_record))
        assertEquals("录制时间太短", toast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertEquals("02s", chrono.text.toString())
        Thread.sleep(1000)
        press(screen.findViewById(R.id.image_record))
        record(screen, 2)
        // the first tap arms delete mode, the second removes the newest segment; the time goes back to 3 s
        tap(screen.findViewById(R.id.button_delete))
        tap(screen.findViewById(R.id.button_delete))
        // One segment file remains in the folder once the newest is removed.
        assertEquals(1, File(Variable.instance.videoKitDir).list()!!.size)
        press(screen.findViewById(R.id.image_record))
        assertEquals("03s", chrono.text.toString())
        // Closing finishes the record screen.
        tap(screen.findViewById(R.id.button_close))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun doneRightAfterStartingPassesNoBrokenSegmentOn() {
        loginAs(BackendStandIn.MEMBER, "13900000001")
        val screen = start<RecordVideoActivity>()
        press(screen.findViewById(R.id.image_record))
        // No simulated time passes between start and Done, so the recorder's stop throws and there
        // is no segment to pass on.
        tap(screen.findViewById(R.id.button_ok))
        assertEquals("还没有拍摄视频", toast())
        assertEquals(null, nextStarted())
    }

    @Test
    fun publishAVideo() {
        loginAs(BackendStandIn.COMPANY, "13800000002")
        // Two full 2 MiB chunks plus 1000 bytes, so the upload needs a third, short chunk.
        val size = 2 * 2097152 + 1000
        val (screen, source) = postScreen(size)
        tap(screen.findViewById(R.id.btn_confirm_release))
        // Title is required first, then the profile text.
        assertEquals("请输入视频标题", toast())
        type(screen.findViewById(R.id.edit_title), "我们的新团队")
        tap(screen.findViewById(R.id.btn_confirm_release))
        assertEquals("请输入个人介绍", toast())
        type(screen.findViewById(R.id.edit_personal_profile), "欢迎加入")
        tap(screen.findViewById(R.id.image_play))
        // The play button gives the local file's path to the player under VIDEO_KEY.
        assertEquals(source.path, nextStarted()!!.getStringExtra(VideoPlayActivity.VIDEO_KEY))
        tap(screen.findViewById(R.id.btn_confirm_release))
        awaitDialog("等待管理员审核")
        // if_draft 0 marks a publish, and id 0 marks a new video rather than an edit.
        val params = server.lastParams(release)!!
        assertEquals("0", params["if_draft"])
        assertEquals("0", params["id"])
        // This account's upload token request carries type 2; the member in the draft test sends
        // 1.
        assertEquals("2", server.lastParams(upload)!!["type"])
        val video = server.table("videos").map { it.asJsonObject }.last()
        assertEquals("我们的新团队", video["title"].asString)
        // A published video is stored with status 1; a draft gets 4.
        assertEquals(1, video["status"].asInt)
        // three chunks (offsets 0, 2 MiB, 4 MiB from the stand-in's answers, the last one completing):
        // the stand-in stored the whole file
        assertUploaded(params["video_id"]!!, source)
    }

    @Test
    fun draftVersusPublishAndEditingSendsOnlyTheRelease() {
        loginAs(BackendStandIn.MEMBER, "13900000002")
        // a file of exactly two chunks: the second is the last, no empty third chunk is sent
        val (screen, source) = postScreen(2 * 2097152)
        type(screen.findViewById(R.id.edit_title), "英语教师")
        type(screen.findViewById(R.id.edit_personal_profile), "两年经验")
        tap(screen.findViewById(R.id.btn_save_draft))
        awaitDialog("保存草稿成功")
        val draft = server.lastParams(release)!!
        assertEquals("1", draft["if_draft"])
        assertEquals("1", server.lastParams(upload)!!["type"])
        assertUploaded(draft["video_id"]!!, source)
        val saved = server.table("videos").map { it.asJsonObject }.last()
        assertEquals(4, saved["status"].asInt)
        // edit the draft and send it for review: no new upload
        val uploads = server.calls().count { it == upload }
        // An edit entry built from the stored draft's title, text, video_id and id; jump_boolean
        // true opens the posting screen for editing.
        val edit = VideoManager("英语教师", 4, "两年经验", saved["video_id"].asString, "", "", saved["id"].asString)
        val editScreen = start<PostVideoActivity>(Intent(app, PostVideoActivity::class.java)
                .putExtra("jump_data", edit).putExtra("jump_boolean", true))
        type(editScreen.findViewById(R.id.edit_title), "英语教师求职")
        tap(editScreen.findViewById(R.id.btn_confirm_release))
        awaitDialog("等待管理员审核")
        // No new upload token was requested, and the release carries the draft's id, so the same
        // row is updated to status 1 with the new title.
        assertEquals(uploads, server.calls().count { it == upload })
        assertEquals(saved["id"].asString, server.lastParams(release)!!["id"])
        val published = server.table("videos").map { it.asJsonObject }.first { it["id"] == saved["id"] }
        assertEquals(1, published["status"].asInt)
        assertEquals("英语教师求职", published["title"].asString)
    }

    @Test
    fun manageMyVideos() {
        loginAs(BackendStandIn.COMPANY, "13800000001")
        val screen = start<VideoManagerActivity>()
        val rows = rows(screen)
        // Rows come in the order the server returns them, each with its title and status label.
        assertEquals(listOf("新办公室", "云帆科技团队介绍"), rows.map { it.text(R.id.tv_video_title) })
        assertEquals(listOf("审核中", "已发布"), rows.map { it.text(R.id.tv_video_status) })
        // The video under review cannot be edited.
        assertFalse(rows[0].findViewById<View>(R.id.tv_video_edit).isEnabled)
        tap(rows[1].findViewById(R.id.image_play_btn))
        val play = nextStarted()!!
        assertEquals(VideoPlayActivity::class.java.name, play.component!!.className)
        // The published video plays from the server's media path for its id.
        assertTrue(play.getStringExtra(VideoPlayActivity.VIDEO_KEY).endsWith("media/1.mp4"))
        tap(rows[1].findViewById(R.id.tv_video_edit))
        assertEquals("云帆科技团队介绍", nextStarted()!!.getParcelableExtra<VideoManager>("jump_data").videoName)
        tap(rows[0].findViewById(R.id.tv_video_delete))
        // Rows are read again after the delete, and row 6 is gone from the table as well.
        assertEquals(listOf("云帆科技团队介绍"), rows(screen).map { it.text(R.id.tv_video_title) })
        assertTrue(server.table("videos").none { it.asJsonObject["id"].asString == "6" })
        // The post menu item opens the record screen.
        shadowOf(screen).clickMenuItem(R.id.post_video)
        idle()
        assertEquals(RecordVideoActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun theFifthVideoIsTheLast() {
        loginAs(BackendStandIn.COMPANY, "13800000003")
        // Counts this company's videos, those with owner 3 and role 2.
        val mine = { server.table("videos").count { it.asJsonObject["owner"].asString == "3" && it.asJsonObject["role"].asInt == 2 } }
        // Publishes until five exist, whatever number the data starts with.
        while (mine() < 5) publishSmall("视频${mine()}", "等待管理员审核")
        // The sixth is refused with a toast, and the count stays at five.
        publishSmall("第六个", "发布视频失败，视频发送量已达上限")
        assertEquals(5, mine())
        // the post menu refuses once the stand-in counts five
        val screen = start<VideoManagerActivity>()
        shadowOf(screen).clickMenuItem(R.id.post_video)
        idle()
        assertEquals("视频发送量已达上限", toast())
        assertEquals(null, nextStarted())
    }

    // ---------------------------------------------------------------- helpers

    /** Press and release on the record button, as a finger does. */
    private fun press(view: View) {
        // A down and an up event at time 0 and position 0,0 make a full tap for the button's touch
        // handler without any layout; idle then runs what the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle()
    }

    /** One segment of [seconds] s: press, wait, press. */
    private fun record(screen: Activity, seconds: Long) {
        press(screen.findViewById(R.id.image_record))
        // The extra 500 ms keeps the measured take above the whole number of seconds asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 500))
        // idleFor moves only Robolectric's clock; the sleep adds a second of real time between the
        // presses as well.
        Thread.sleep(1000)
        press(screen.findViewById(R.id.image_record))
    }

    private fun postScreen(size: Int): Pair<PostVideoActivity, File> {
        // the take lies where the record screen keeps its segments
        val source = File(Variable.instance.videoKitDir, "take.mp4").apply { parentFile.mkdirs(); writeBytes(ByteArray(size) { (it % 251).toByte() }) }
        // jump_boolean false opens the screen for a new post.
        val intent = Intent(app, PostVideoActivity::class.java).putExtra("jump_text", source.path).putExtra("jump_boolean", false)
        return start<PostVideoActivity>(intent) to source
    }

    private fun publishSmall(title: String, expected: String) {
        val (screen, _) = postScreen(4096)
        type(screen.findViewById(R.id.edit_title), title)
        type(screen.findViewById(R.id.edit_personal_profile), "介绍")
        // Clears dialogs left from the previous round so the wait sees only this publish's answer.
        ShadowDialog.reset()
        tap(screen.findViewById(R.id.btn_confirm_release))
        if (expected.startsWith("发布视频失败")) awaitToast(expected) else awaitDialog(expected)
        // Finishing the screen lets the next round start from a fresh one.
        screen.finish()
    }

    /** Compression and the chunk upload run on background threads: wait for the screen's answer. */
    private fun awaitDialog(text: String) = await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { findText(it, text) } != null }

    private fun awaitToast(text: String) = await { toast() == text }

    private fun await(done: () -> Boolean) {
        // A 15 s real-time limit; on timeout the message shows the last toast, the last three
        // calls and the newest upload row.
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            assertTrue("timed out: ${toast()} ${server.calls().takeLast(3)} ${server.table("uploads").last()}", System.currentTimeMillis() < end)
            // The short sleep lets background threads post their results, and idle then runs them
            // on the main looper.
            Thread.sleep(20)
            idle()
        }
    }

    private fun assertUploaded(id: String, source: File) {
        // The upload must be complete with every byte received, and the file served back for that
        // id must match the source byte for byte.
        val up = server.table("uploads").map { it.asJsonObject }.first { it["id"].asString == id }
        assertTrue(up["complete"].asBoolean)
        assertEquals(source.length(), up["received"].asLong)
        assertTrue(source.readBytes().contentEquals(URL(System.getProperty("interview.baseUrl").trimEnd('/') + "/media/$id.mp4").readBytes()))
    }

    private fun rows(screen: Activity): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0)
        // Laying out at 720 by 1280 makes the RecyclerView bind its rows; a position beyond what
        // fits would have no holder, and the assertion would fail.
        list.layout(0, 0, 720, 1280)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Depth-first search for the first ListView among the children, used to find the picker's
     * list.
     */
    private fun ViewGroup.listView(): ListView? = (0 until childCount).map { getChildAt(it) }
            .firstNotNullOfOrNull { it as? ListView ?: (it as? ViewGroup)?.listView() }

    private fun findText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }
}
