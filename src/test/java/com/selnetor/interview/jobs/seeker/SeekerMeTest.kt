/*
 * Drives the job seeker's Me tab through Robolectric against the test server's data. Each test
 * logs the seeker in through openMe or openEditResume from SeekerTest and taps real views. It then
 * checks three things: what the screen shows, the intent that nextStarted hands back, and the
 * parameters or tables the server recorded. nextStarted yields the intents started so far in order
 * and returns null once none are left, so each tap is checked against exactly the screen it
 * launched. follow then builds that screen so the flow can continue inside it.
 */
package com.selnetor.interview.jobs.seeker

import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.allen.library.SuperTextView
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.entity.MemberCenter
import com.selnetor.interview.ui.me.blacklist.BlackListActivity
import com.selnetor.interview.ui.me.blacklist.SearchBlackActivity
import com.selnetor.interview.ui.me.message.SystemMessageActivity
import com.selnetor.interview.ui.me.resume.edit.EditResumeActivity
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity
import com.selnetor.interview.ui.me.setting.SystemSettingActivity
import com.selnetor.interview.ui.me.views.ResumeViewsActivity
import com.selnetor.interview.ui.me.views.fragment.ViewsMeFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J28 Me dashboard, J32 preview of my resume, J33 viewing history, J34 blacklist (seeker 13900000001). */
class SeekerMeTest : SeekerTest() {

    @Test
    fun meDashboardShowsCenterAndStatsAndOpensEachEntry() {
        val me = openMe("13900000001")
        assertEquals("李明", me.findViewById<TextView>(R.id.tv_me_name).text.toString())
        assertEquals("13900000001", me.findViewById<TextView>(R.id.tv_me_account).text.toString())
        // company 1 follows this seeker; companies 1 (twice) and 3 opened the resume
        assertEquals("1", me.findViewById<TextView>(R.id.tvFollowMe1).text.toString())
        // The count is of views, not companies: two opens by company 1 plus one by company 3 give
        // 3, while the viewing-history page lists them as 2 company rows.
        assertEquals("3", me.findViewById<TextView>(R.id.tv_me_view_num).text.toString())

        tap(me.findViewById(R.id.tv_me_edit))
        // The edit screen is handed the member record in the jump_data extra, so the name is
        // checked on that parcel rather than on any view.
        val edit = nextStarted()!!
        assertEquals(EditResumeActivity::class.java.name, edit.component!!.className)
        assertEquals("李明", edit.getParcelableExtra<MemberCenter>("jump_data")!!.username)
        // Each entry row is tapped in turn and must launch its own screen; because each started
        // intent is taken right after its tap, a row that launched nothing or two screens would
        // throw the later checks out of step.
        for ((id, screen) in listOf(R.id.rlMeFriend to BlackListActivity::class, R.id.rlMeViewResume to ResumeViewsActivity::class,
                R.id.rlMeMessage to SystemMessageActivity::class, R.id.rl_me_setting to SystemSettingActivity::class)) {
            tap(me.findViewById(id))
            assertEquals(screen.java.name, nextStarted()!!.component!!.className)
        }

        // the login gate: a guest's tap shows the code's message and opens nothing
        Variable.videoReady = false
        // With Variable.videoReady cleared the same row that opened the blacklist a moment ago now
        // stops at the gate.
        tap(me.findViewById(R.id.rlMeFriend))
        assertEquals("请先登录", toast())
        // Null here proves no intent was queued behind the toast.
        assertNull(nextStarted())
    }

    @Test
    fun previewOfMyResumeShowsTheFullPhoneWithoutCompanyButtons() {
        val edit = openEditResume("13900000001")
        tap(edit.findViewById(R.id.tv_menu_preview))
        val preview = follow<PreViewResumeActivity>()
        assertEquals("李明", preview.findViewById<TextView>(R.id.tv_name).text.toString())
        // The phone row is a SuperTextView, so the number is read from its left text view, and the
        // whole number is expected.
        assertEquals("13900000001", preview.findViewById<SuperTextView>(R.id.stv_phone).leftTextView.text.toString())
        // isShown is false when the view or any ancestor is not visible, so this holds whether the
        // bar itself or a parent is hidden.
        assertFalse(preview.findViewById<android.view.View>(R.id.ll_company_btn).isShown)
        // texts gathers only visible, non-blank TextViews, so the work history company must
        // actually be rendered in the list.
        assertTrue(texts(preview.findViewById(R.id.ll_work_list)).contains("深圳星河软件有限公司"))
    }

    @Test
    fun viewingHistoryListsJobsIViewedAndCompaniesThatViewedMe() {
        val me = openMe("13900000001")
        tap(me.findViewById(R.id.rlMeViewResume))
        val views = follow<ResumeViewsActivity>()
        // Both pages are ViewsMeFragment instances; their order in the fragment manager is taken
        // as page 0 then page 1.
        val pages = views.supportFragmentManager.fragments.filterIsInstance<ViewsMeFragment>()
        fun rows(page: Int) = pages[page].view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount
        // page 0: the one position I opened; page 1: companies 1 and 3 that opened my resume
        assertEquals(1, rows(0))
        assertEquals(2, rows(1))
        // Both lists ask for the first page when the screen opens.
        assertEquals("1", server.lastParams("Api/Member/myViewList")["page"])
        assertEquals("1", server.lastParams("Api/Member/beenViewedList")["page"])
        // fewer than a page of 15: no more to load
        assertFalse(pages[0].view!!.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore())
    }

    @Test
    fun blacklistRemoveSearchAndAdd() {
        val me = openMe("13900000001")
        tap(me.findViewById(R.id.rlMeFriend))
        val black = follow<BlackListActivity>()
        val list = black.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(texts(list).contains("广州明德教育咨询有限公司"))
        // a pull reloads the list and the refresh ends with the answer
        val refresh = black.findViewById<SmartRefreshLayout>(R.id.refresh)
        // autoRefresh returns true when it starts a refresh; idle runs the main looper so the
        // reply is handled and the layout goes back to the None state.
        assertTrue(refresh.autoRefresh())
        idle()
        assertEquals(RefreshState.None, refresh.state)

        // Unblocking the one listed company sends its id, 2, to deleteBlack.
        tapText(list, "解除屏蔽")
        assertEquals("2", server.lastParams("Api/Index/deleteBlack")["company_id"])
        // The adapter's count includes footer views, so subtracting footerLayoutCount leaves the
        // data rows, which must be zero once the only company is removed.
        assertEquals(0, list.adapter!!.itemCount - (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).footerLayoutCount)
        // With the list empty the add-to-blacklist entry is visible.
        assertTrue(black.findViewById<android.view.View>(R.id.tv_add_black_list).isShown)

        tap(black.findViewById(R.id.tv_add_black_list))
        val search = follow<SearchBlackActivity>()
        // Typing alone triggers the search; the keyword reaches searchCompany as typed.
        type(search.findViewById<EditText>(R.id.ed_search_box), "恒信")
        assertEquals("恒信", server.lastParams("Api/Index/searchCompany")["keyword"])
        tapRow(search, "北京恒信金融服务有限公司")
        // Choosing a result both adds it and closes the search screen.
        assertTrue(search.isFinishing)
        assertEquals("3", server.lastParams("Api/Index/addBlack")["company_id"])
        // the list reloads on the event and the stand-in now holds company 3 for this seeker
        assertTrue(texts(list).contains("北京恒信金融服务有限公司"))
        // The table holds exactly one row: company 2 was removed and company 3 was not added
        // twice.
        assertEquals(listOf("3"), server.table("blacklist").map { it.asJsonObject["company"].asString })
    }
}
