/*
 * Drives the follow lists and the news pages from the home screen, for a seeker (MEMBER) and a
 * company account. A tab is reached by collecting the BaseTabItem views under the bottom
 * navigation and tapping one by index. Fragments are found by type, in the activity's manager or
 * in a parent fragment's child manager. Lists are read through their laid-out children. Results
 * are checked through shown texts, started screens, dialog buttons, and the parameters and call
 * log the server recorded.
 */
package com.selnetor.interview.jobs.discover

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import com.selnetor.interview.AppTest
import com.selnetor.interview.R
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.server.BackendStandIn.COMPANY
import com.selnetor.interview.server.BackendStandIn.MEMBER
import com.selnetor.interview.ui.attention.AttentionFragment
import com.selnetor.interview.ui.attention.AttentionMeListFragment
import com.selnetor.interview.ui.home.HomeActivity
import com.selnetor.interview.ui.index.job.company.CompanyDetailActivity
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity
import com.selnetor.interview.ui.news.NewsFragment
import com.selnetor.interview.ui.other.WebViewActivity
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J20/J21 follow lists and unfollow, J23 news and its page, J22 sharing a news item. */
class FollowNewsTest : AppTest() {

    private fun tab(home: HomeActivity, i: Int) {
        // A depth-first walk, so an item's index follows its order in the view tree.
        fun items(v: View): List<BaseTabItem> = if (v is BaseTabItem) listOf(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { items(g.getChildAt(it)) } } ?: emptyList()
        tap(items(home.findViewById(R.id.navigation))[i])
    }

    private inline fun <reified F : Fragment> FragmentManager.find(): List<F> = fragments.filterIsInstance<F>()

    private fun list(f: Fragment) = f.view!!.findViewById<RecyclerView>(R.id.recycler_view)

    private fun texts(f: Fragment, id: Int) = (0 until list(f).childCount).map { list(f).getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * Showing tab 1 creates the follow fragment. The two list pages are returned in the order its
     * child manager holds them, which the tests destructure.
     */
    private fun followPages(home: HomeActivity): List<AttentionMeListFragment> {
        tab(home, 1)
        return home.supportFragmentManager.find<AttentionFragment>()[0].childFragmentManager.find()
    }

    /**
     * Stops at the first matching TextView: `any` ends the walk once a tap returns true. Returns
     * false when nothing matched.
     */
    private fun tapText(root: View, text: String): Boolean = if (root is TextView && root.text == text) {
        tap(root); true
    } else (root as? ViewGroup)?.let { g -> (0 until g.childCount).any { tapText(g.getChildAt(it), text) } } ?: false

    @Test
    fun seekerFollowListsAndUnfollow() {
        loginAs(MEMBER, "13900000001")
        val home = start<HomeActivity>()
        val (mine, me) = followPages(home)
        assertEquals(listOf("客户经理"), texts(mine, R.id.tv_job_name))
        assertEquals(1, list(me).adapter!!.itemCount)
        tap(list(me).getChildAt(0))
        assertEquals(CompanyDetailActivity::class.java.name, nextStarted()!!.component!!.className)

        tap(list(mine).getChildAt(0).findViewById(R.id.tv_attention))
        // Unfollowing asks for confirmation; the assertion fails if the dialog has no button with
        // that text.
        assertTrue(tapText(ShadowDialog.getLatestDialog().window!!.decorView, "是"))
        assertEquals(0, list(mine).adapter!!.itemCount)
        // No type 1 follow from user 1 may remain on the server after the confirmation.
        assertFalse(server.table("follows").any { it.asJsonObject["type"].asInt == 1 && it.asJsonObject["from"].asString == "1" })
    }

    @Test
    fun companyFollowListsAndGuestLoadsNothing() {
        loginAs(COMPANY, "13800000001")
        val (mine, me) = followPages(start<HomeActivity>())
        assertEquals(listOf("王芳"), texts(mine, R.id.tv_user_name))
        assertEquals(0, list(me).adapter!!.itemCount)
        // The filter also keeps `page`, `page_size` and `status`, but the expected map lacks them,
        // so this request must carry none of them.
        assertEquals(mapOf("type" to "2", "focus_type" to "2"), server.lastParams("Api/Focus/getList")!!.filterKeys { it in setOf("page", "page_size", "status", "type", "focus_type") })
        tap(list(mine).getChildAt(0))
        assertEquals(PreViewResumeActivity::class.java.name, nextStarted()!!.component!!.className)

        signOut()
        // Counts follow-list calls before the guest's home starts; the guest's follow pages must
        // add none.
        val calls = server.calls().count { it == "Api/Focus/getList" }
        followPages(start<HomeActivity>())
        assertEquals(calls, server.calls().count { it == "Api/Focus/getList" })
    }

    @Test
    fun newsListOpensDetailAndSharesIt() {
        loginAs(COMPANY, "13800000001")
        val home = start<HomeActivity>()
        tab(home, 3)
        val news = home.supportFragmentManager.find<NewsFragment>()[0]
        assertEquals("资讯", news.view!!.findViewById<TextView>(R.id.tv_news_title).text.toString())
        // Unlike the follow list, this request carries paging: page 1, 15 per page, type 2.
        assertEquals(mapOf("page" to "1", "page_size" to "15", "type" to "2"), server.lastParams("Api/Index/getContent")!!.filterKeys { it in setOf("page", "page_size", "status", "type", "focus_type") })
        assertEquals(listOf("企业如何写好职位描述", "视频面试的五个技巧"), texts(news, R.id.tv_title))
        tap(list(news).getChildAt(0))
        val page = start<WebViewActivity>(nextStarted())
        assertEquals("资讯详情", page.title.toString())
        // The body is loaded as HTML data, so the check reads the data last passed to
        // `loadDataWithBaseURL`.
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data.contains("职责清楚、要求具体、薪资透明。"))
        shadowOf(page).clickMenuItem(R.id.share_news)
        idle()
        assertEquals("只作为招聘求职使用！", toast())
        val sheet = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Item 2 of the sheet is the one that shares to the SinaWeibo platform checked next.
        shadowOf(sheet.listView).performItemClick(2)
        idle()
        assertTrue(ShareSDK.getPlatform(SinaWeibo.NAME).sharedParams.last().text.startsWith("【映聘】企业如何写好职位描述 "))
    }

    @Test
    fun aNewsPageThatCannotBeFetchedStopsLoading() {
        loginAs(COMPANY, "13800000001")
        // Opens a news page for id 999, which the server has no entry for. The page must show the
        // error toast and must not leave its loading dialog open.
        start<WebViewActivity>(Intent().putExtra("jump_text", "999").putExtra("jump_boolean", true))
        assertEquals("资讯不存在", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
