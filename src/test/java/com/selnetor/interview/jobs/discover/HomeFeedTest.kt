/*
 * Covers the home screen's bottom tabs, the checks behind the centre "+" item, and the short-video
 * feed for guests, seekers and companies. Guest mode is set by a global flag, and accounts by
 * `loginAs`. Every test starts a new HomeActivity after changing either, so the new setting takes
 * effect. The feed fragment is found two levels down, in the index fragment's child manager, and
 * rows are read from the RecyclerView's laid-out children. Results are checked through request
 * parameters, toasts, started screens, row counters, text recorded by ShareSDK and the player's
 * state.
 */
package com.selnetor.interview.jobs.discover

import android.Manifest
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selnetor.interview.AppTest
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.entity.event.VideoCountChange
import com.selnetor.interview.widget.videoplay.ListVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.selnetor.interview.server.BackendStandIn.COMPANY
import com.selnetor.interview.server.BackendStandIn.MEMBER
import com.selnetor.interview.ui.company.certification.CertificationActivity
import com.selnetor.interview.ui.home.HomeActivity
import com.selnetor.interview.ui.index.IndexFragment
import com.selnetor.interview.ui.index.job.detail.JobDetailActivity
import com.selnetor.interview.ui.index.video.VideoListFragment
import com.selnetor.interview.ui.login.login.LoginActivity
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity
import com.selnetor.interview.ui.post.RecordVideoActivity
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** J11 home hub and its "+" checks, J12 the short-video feed, J20/J22 follow and share from a feed row. */
class HomeFeedTest : AppTest() {

    private fun asGuest(seeker: Boolean) {
        // The tests pass true for a guest who sees the seeker feed and false for one who sees
        // candidate rows, as their expected page sizes and descriptions show.
        GlobalVariables.getInstance().enabled = seeker
    }

    private fun tabs(home: HomeActivity): List<BaseTabItem> {
        val out = mutableListOf<BaseTabItem>()
        fun walk(v: View) {
            // Depth-first walk, so the list follows the tabs' order in the view tree.
            if (v is BaseTabItem) out += v else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(home.findViewById(R.id.navigation))
        return out
    }

    private fun feed(home: HomeActivity): VideoListFragment {
        val index = home.supportFragmentManager.fragments.first { it is IndexFragment } as Fragment
        return index.childFragmentManager.fragments.first { it is VideoListFragment } as VideoListFragment
    }

    private fun rows(f: Fragment) = f.view!!.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * The first laid-out row; `!!` fails if the feed has drawn no rows.
     */
    private fun row(f: Fragment) = rows(f).getChildAt(0)!!

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun homeTabsSwitchPagesAndMeNeedsLogin() {
        asGuest(true)
        val home = start<HomeActivity>()
        val items = tabs(home)
        fun label(v: View): String = if (v is TextView) v.text.toString() else if (v is ViewGroup) (0 until v.childCount).joinToString("") { label(v.getChildAt(it)) } else ""
        // The centre "+" item has no text, so its label is empty.
        assertEquals(listOf("首页", "关注", "", "优选职位", "我的"), items.map { label(it) })
        val pager = home.findViewById<android.support.v4.view.ViewPager>(R.id.home_vp)
        tap(items[1])
        assertEquals(1, pager.currentItem)
        tap(items[3])
        // Tab 3 lands on pager page 2, because the centre item has no page of its own.
        assertEquals(2, pager.currentItem)
        tap(items[4])
        // For a guest the Me tab leaves the pager where it was and opens login.
        assertEquals(2, pager.currentItem)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun plusChecksLoginThenCapThenCertification() {
        asGuest(false)
        var home = start<HomeActivity>()
        tap(tabs(home)[2])
        assertEquals("请先登录", toast())

        loginAs(COMPANY, "13800000002")
        home = start<HomeActivity>()
        // Starting home as a company asks for the video count with type 2.
        assertEquals("2", server.lastParams("Api/Video/checkVideoNum")!!["type"])
        // A change of 5 makes the next tap hit the cap message, and -5 undoes it. The order of the
        // checks is: login, then cap, then certification.
        EventBus.getDefault().post(VideoCountChange(5))
        tap(tabs(home)[2])
        assertEquals("视频发送量已达上限", toast())
        EventBus.getDefault().post(VideoCountChange(-5))
        tap(tabs(home)[2])
        assertEquals("企业未认证，请先认证", toast())
        assertEquals(CertificationActivity::class.java.name, nextStarted()!!.component!!.className)

        loginAs(MEMBER, "13900000001")
        // Camera and microphone are granted before home starts, so the tap opens the recorder
        // instead of asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        home = start<HomeActivity>()
        tap(tabs(home)[2])
        assertEquals(RecordVideoActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun feedShowsCompanyVideosToSeekerAndOpensJobDetail() {
        loginAs(MEMBER, "13900000001")
        val f = feed(start<HomeActivity>())
        // A signed-in seeker requests page 1, 15 per page, status 2 and type 1.
        assertEquals(mapOf("page" to "1", "page_size" to "15", "status" to "2", "type" to "1"),
                server.lastParams("Api/Video/getVideo")!!.filterKeys { it in setOf("page", "page_size", "status", "type", "focus_type") })
        assertEquals(2, rows(f).adapter!!.itemCount)
        val row = row(f)
        assertEquals("@深圳云帆科技有限公司", text(row, R.id.tv_name))
        assertEquals("来看看我们的办公环境和团队。", text(row, R.id.tv_video_description))
        assertTrue(text(row, R.id.tv_video_location).startsWith("广东省深圳市"))
        // the thumbnail is the player's cover
        val cover = row.findViewById<ListVideoPlayer>(R.id.video_view).thumbImageView
        // The cover must be attached to the view tree, not only created.
        assertTrue(cover != null && cover.parent != null)
        tap(row.findViewById(R.id.image_avatar))
        assertEquals(JobDetailActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun guestFeedPageSizesAndLoadMoreGate() {
        asGuest(true)
        var f = feed(start<HomeActivity>())
        // A guest seeing the seeker feed gets pages of 5 and a login prompt, and pulling for more
        // opens login.
        assertEquals("5", server.lastParams("Api/Video/getVideo")!!["page_size"])
        assertEquals(View.VISIBLE, f.view!!.findViewById<View>(R.id.tv_home_login).visibility)
        f.view!!.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore()
        idle()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)

        asGuest(false)
        f = feed(start<HomeActivity>())
        // A guest seeing candidates gets pages of 10 of type 2. Following asks for login, and the
        // avatar opens the resume preview.
        assertEquals(mapOf("page_size" to "10", "type" to "2"),
                server.lastParams("Api/Video/getVideo")!!.filterKeys { it == "page_size" || it == "type" })
        val row = row(f)
        assertTrue(text(row, R.id.tv_video_description).startsWith("求职意向："))
        tap(row.findViewById(R.id.view_focus))
        assertEquals("请先登录", toast())
        tap(row.findViewById(R.id.image_avatar))
        assertEquals(PreViewResumeActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun loggedInFeedPagesUntilNoMoreData() {
        loginAs(MEMBER, "13900000002")
        val f = feed(start<HomeActivity>())
        val refresh = f.view!!.findViewById<SmartRefreshLayout>(R.id.refresh)
        // Two rows are less than a page, so nothing more loads; a refresh asks for page 1 again
        // and still shows 2 rows.
        assertFalse(refresh.autoLoadMore())
        assertTrue(refresh.autoRefresh())
        idle()
        assertEquals("1", server.lastParams("Api/Video/getVideo")!!["page"])
        assertEquals(2, rows(f).adapter!!.itemCount)
    }

    @Test
    fun followAndShareFromFeedRow() {
        val me = loginAs(MEMBER, "13900000002")
        val row = row(feed(start<HomeActivity>()))
        val before = text(row, R.id.image_focus).toInt()
        tap(row.findViewById(R.id.view_focus))
        assertEquals("关注成功", toast())
        // The row's follow counter rises by one, and the second tap unfollows and brings it back.
        assertEquals(before + 1, text(row, R.id.image_focus).toInt())
        assertTrue(server.table("follows").any { it.asJsonObject["from"].asString == me.userId.toString() && it.asJsonObject["type"].asInt == 1 })
        tap(row.findViewById(R.id.view_focus))
        assertEquals(before, text(row, R.id.image_focus).toInt())

        tap(row.findViewById(R.id.view_share))
        assertEquals("只作为招聘求职使用！", toast())
        // The row's share count reads 1 as soon as the sheet opens, before any target is chosen.
        assertEquals("1", text(row, R.id.tv_share_video))
        val sheet = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The sheet lists 3 targets; item 0 shares to the Wechat platform with text built from the
        // company name and job title.
        assertEquals(3, sheet.listView.adapter.count)
        shadowOf(sheet.listView).performItemClick(0)
        idle()
        assertEquals("【映聘】深圳云帆科技有限公司正在招聘Android开发工程师", ShareSDK.getPlatform(Wechat.NAME).sharedParams.last().text)
    }

    @Test
    fun followAndShareLandOnTheTappedRow() {
        loginAs(MEMBER, "13900000002")
        val list = rows(feed(start<HomeActivity>()))
        // Scrolling by half the list height brings a second row into layout. The check makes sure
        // actions on that row leave the first row's counters unchanged.
        list.scrollBy(0, list.height / 2)
        idle()
        val first = list.getChildAt(0)
        val second = list.getChildAt(1)
        val (focus, share) = text(first, R.id.image_focus) to text(first, R.id.tv_share_video)
        val secondFocus = text(second, R.id.image_focus).toInt()
        tap(second.findViewById(R.id.view_focus))
        assertEquals(secondFocus + 1, text(second, R.id.image_focus).toInt())
        tap(second.findViewById(R.id.view_share))
        assertEquals("1", text(second, R.id.tv_share_video))
        assertEquals(focus to share, text(first, R.id.image_focus) to text(first, R.id.tv_share_video))
    }

    @Test
    fun feedWithARecreatedViewStillStopsWhenLeft() {
        loginAs(MEMBER, "13900000002")
        Variable.mobileDataPlayAllowed = true
        val home = start<HomeActivity>()
        val f = feed(home)
        // Detaching and attaching the fragment recreates its view; the player is read from the new
        // view after the looper is advanced 600 ms.
        f.fragmentManager!!.beginTransaction().detach(f).commitNow()
        f.fragmentManager!!.beginTransaction().attach(f).commitNow()
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val player = row(f).findViewById<ListVideoPlayer>(R.id.video_view)
        // The recreated row's player must have started playing.
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
        tap(tabs(home)[1])
        // Switching to tab 1 must stop the player in the recreated view, returning it to the
        // normal state.
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, player.currentState)
    }

    @Test
    fun companyFollowsCandidateOnlyWhenCertified() {
        loginAs(COMPANY, "13800000002")
        // An uncertified company's follow tap opens certification instead of following.
        tap(row(feed(start<HomeActivity>())).findViewById(R.id.view_focus))
        assertEquals(CertificationActivity::class.java.name, nextStarted()!!.component!!.className)

        loginAs(COMPANY, "13800000001")
        val row = row(feed(start<HomeActivity>()))
        assertEquals("李明", text(row, R.id.tv_name))
        tap(row.findViewById(R.id.view_focus))
        assertEquals("关注成功", toast())
        // A certified company's follow sends type 2, the candidate id 1 and focus_type 3.
        assertEquals(mapOf("type" to "2", "associa_id" to "1", "focus_type" to "3"),
                server.lastParams("Api/Focus/setFocus")!!.filterKeys { it in setOf("type", "associa_id", "focus_type") })
    }
}
