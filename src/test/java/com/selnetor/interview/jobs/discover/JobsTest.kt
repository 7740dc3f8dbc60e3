/*
 * Robolectric tests drive the job discovery screens: the home job list, search, the video player,
 * job detail, company detail and the map. Each test acts as a member account, a company account or
 * a guest. It signs in through the inherited helpers, starts an activity and taps its views. It
 * then checks both what is on screen and the parameters the screen last sent to `server`, read
 * with lastParams. Screens that open other screens are followed through nextStarted, and choices
 * made in SelectListActivity are handed back to the opener as an activity result.
 */
package com.selnetor.interview.jobs.discover

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selnetor.interview.AppTest
import com.selnetor.interview.R
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.server.BackendStandIn.COMPANY
import com.selnetor.interview.server.BackendStandIn.MEMBER
import com.selnetor.interview.ui.home.HomeActivity
import com.selnetor.interview.ui.index.IndexFragment
import com.selnetor.interview.ui.index.job.company.CompanyDetailActivity
import com.selnetor.interview.ui.index.job.detail.JobDetailActivity
import com.selnetor.interview.ui.index.list.JobsListFragment
import com.selnetor.interview.ui.index.play.PlayUserVideoActivity
import com.selnetor.interview.ui.index.search.SearchJobsActivity
import com.selnetor.interview.ui.login.login.LoginActivity
import com.selnetor.interview.ui.me.map.MapActivity
import com.selnetor.interview.ui.selectlist.SelectListActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J13 job / candidate lists and filters, J14 search, J15 player, J16 job detail, J17 apply, J18 company, J19 map. */
class JobsTest : AppTest() {

    /**
     * Looks up the IndexFragment in the home's fragment manager, then the JobsListFragment among
     * that fragment's children. Each `first` throws NoSuchElementException if the fragment is not
     * attached yet, so this only works after start has set up the home screen.
     */
    private fun jobsList(home: HomeActivity): JobsListFragment {
        val index = home.supportFragmentManager.fragments.first { it is IndexFragment } as Fragment
        return index.childFragmentManager.fragments.first { it is JobsListFragment } as JobsListFragment
    }

    private fun list(v: View) = v.findViewById<RecyclerView>(R.id.recycler_view)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Keeps only the named keys, so a test can compare a whole map against just those keys and
     * ignore everything else the request carried. The `!!` fails if the path was never requested.
     */
    private fun params(path: String, vararg keys: String) = server.lastParams(path)!!.filterKeys { it in keys }

    /**
     * Takes the next started intent, checks at runtime that its component is the reified A, and
     * then starts it. `nextStarted()!!` fails if the last action opened nothing.
     */
    private inline fun <reified A : Activity> follow(): A = start(nextStarted()!!.also {
        assertEquals(A::class.java.name, it.component!!.className)
    })

    /** Runs the SelectListActivity the screen opened for a result, taps [rows] in turn and hands the pick back. */
    private fun pick(owner: Activity, vararg rows: Int) {
        // The screen's startActivityForResult call is read back from the owner's shadow. Its
        // intent builds a real SelectListActivity, so the rows shown come from the same extras the
        // screen sent.
        val req = shadowOf(owner).nextStartedActivityForResult
        val sel = Robolectric.buildActivity(SelectListActivity::class.java, req.intent).setup().get().also { idle() }
        // The list is looked up again for each index. With pick(home, 0, 0), the second tap hits
        // the first row of whatever list is showing after the first tap.
        for (r in rows) tap(list(sel.window.decorView).getChildAt(r))
        // Hands the result code and intent set by the selection screen to the owner, as
        // onActivityResult would receive them. idle then lets the request this triggers finish.
        shadowOf(owner).receiveResult(req.intent, shadowOf(sel).resultCode, shadowOf(sel).resultIntent)
        idle()
    }

    /** Confirms the city picker on its first province and city. */
    private fun pickFirstCity() {
        val picker = ShadowDialog.getLatestDialog()
        // A depth-first search for a TextView whose text is exactly the picker's confirm label. It
        // returns the first match, or null, in which case the `!!` on the tap below fails.
        fun find(v: View): TextView? = if (v is TextView && v.text == "确定") v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        tap(find(picker.window!!.decorView)!!)
    }

    @Test
    fun seekerBrowsesJobsWithCityAndSalaryFilters() {
        loginAs(MEMBER, "13900000002")
        val home = start<HomeActivity>()
        val f = jobsList(home).view!!
        assertEquals("职位列表", text(f, R.id.tv_public_title))
        assertEquals(6, list(f).adapter!!.itemCount)
        assertEquals("客户经理", text(list(f).getChildAt(0), R.id.tv_job_name))
        // For a signed-in member this returns false. In the guest case below the same call returns
        // true and then leads to the login screen.
        assertFalse(f.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore())

        tap(f.findViewById(R.id.tv_select_address))
        pickFirstCity()
        // Choosing a city sends the request again from page 1 with city_id set, and the list
        // shrinks from 6 rows to 3.
        assertEquals(mapOf("city_id" to "110100", "page" to "1"), params("Api/Position/getPosition", "city_id", "page"))
        assertEquals(3, list(f).adapter!!.itemCount)

        tap(f.findViewById(R.id.tv_select_request))
        pick(home, 1)
        // City_id is still sent alongside salary, so the filters combine. Salary row 1 is sent as
        // "2".
        assertEquals(mapOf("city_id" to "110100", "salary" to "2"), params("Api/Position/getPosition", "city_id", "salary"))
        // Reads each row through getChildAt at its adapter position, so this assumes every row is
        // laid out as a child.
        assertEquals(listOf("保险顾问", "柜员"), (0 until list(f).adapter!!.itemCount).map { text(list(f).getChildAt(it), R.id.tv_job_name) })
    }

    @Test
    fun companyBrowsesCandidatesByIndustryAndGuestsPageByFive() {
        loginAs(COMPANY, "13800000001")
        val home = start<HomeActivity>()
        val f = jobsList(home).view!!
        assertEquals("简历列表", text(f, R.id.tv_public_title))
        // On a company account the same fragment shows résumés. It loads them from getMemberList
        // in pages of 15.
        assertEquals(mapOf("page_size" to "15", "is_search" to "0"), params("Api/Company/getMemberList", "page_size", "is_search"))
        assertEquals(3, list(f).adapter!!.itemCount)
        tap(f.findViewById(R.id.tv_select_company))
        // Tapping row 0 and then row 0 again ends in industry "11". The list narrows from 3 rows
        // to 1.
        pick(home, 0, 0)
        assertEquals("11", server.lastParams("Api/Company/getMemberList")!!["industry"])
        assertEquals(1, list(f).adapter!!.itemCount)

        signOut()
        // With no account signed in and the global flag on, the list asks for pages of 5. Its
        // load-more then opens LoginActivity once idle runs.
        GlobalVariables.getInstance().enabled = true
        val g = jobsList(start<HomeActivity>()).view!!
        assertEquals("5", server.lastParams("Api/Position/getPosition")!!["page_size"])
        assertEquals(5, list(g).adapter!!.itemCount)
        assertTrue(g.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore())
        idle()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun searchByKeywordAndCompany() {
        loginAs(MEMBER, "13900000002")
        val s = start<SearchJobsActivity>()
        assertEquals("公司", s.findViewById<com.allen.library.SuperTextView>(R.id.tv_select_company).centerTextView.text.toString())
        val box = s.findViewById<EditText>(R.id.ed_search_box)
        type(box, "Android")
        // Fires the keyboard's search action directly, as the IME button would. idle lets the
        // request finish.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertEquals(mapOf("keyword" to "Android", "is_search" to "0"), params("Api/Position/getPosition", "keyword", "is_search"))
        assertEquals(1, list(s.window.decorView).adapter!!.itemCount)
        type(box, "")
        tap(s.findViewById(R.id.tv_select_company))
        // With the box emptied, picking company row 1 sends company_id "3" and shows 3 results.
        pick(s, 1)
        assertEquals("3", server.lastParams("Api/Position/getPosition")!!["company_id"])
        assertEquals(3, list(s.window.decorView).adapter!!.itemCount)

        signOut()
        loginAs(COMPANY, "13800000001")
        val c = start<SearchJobsActivity>()
        assertEquals("请输入您要搜索的简历职位", c.findViewById<EditText>(R.id.ed_search_box).hint)
        // A company's search screen uses the résumé hint and loads from getMemberList. That is the
        // last request it makes on start.
        assertEquals("Api/Company/getMemberList", server.calls().last())
    }

    @Test
    fun guestPullingUpInSearchOpensLogin() {
        GlobalVariables.getInstance().enabled = true
        val s = start<SearchJobsActivity>()
        assertTrue(s.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore())
        idle()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun playJobVideoFollowShareAndDetail() {
        loginAs(MEMBER, "13900000002")
        val home = start<HomeActivity>()
        tap(list(jobsList(home).view!!).getChildAt(0))
        // Tapping the first job row opens the player for that job.
        val p = follow<PlayUserVideoActivity>()
        assertEquals("@北京恒信金融服务有限公司", text(p.window.decorView, R.id.tv_name))
        tap(p.findViewById(R.id.image_focus))
        assertEquals("关注成功", toast())
        assertEquals("2", text(p.window.decorView, R.id.image_focus))
        // Following from the player records focus type 1 for id "5". The focus counter reads "2"
        // afterwards.
        assertEquals(mapOf("type" to "1", "associa_id" to "5", "focus_type" to "1"), params("Api/Focus/setFocus", "type", "associa_id", "focus_type"))
        tap(p.findViewById(R.id.tv_share_video))
        assertEquals("1", text(p.window.decorView, R.id.tv_share_video))
        assertEquals(1, server.table("shares").size())
        tap(p.findViewById(R.id.tv_position_detail))
        // Opening the job detail finishes the player instead of stacking on top of it.
        assertTrue(p.isFinishing)
        assertEquals(JobDetailActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun jobDetailShowsFieldsAndSeekerApplies() {
        loginAs(MEMBER, "13900000001")
        // Jump_int carries the job id and companyId carries the company id. The title line joins
        // the job name with its base salary.
        val d = start<JobDetailActivity>(Intent().putExtra("jump_int", "1").putExtra("companyId", "1"))
        val v = d.window.decorView
        assertEquals("Android开发工程师  保底薪资：10000", text(v, R.id.tv_job_name))
        assertEquals("深圳市", text(v, R.id.tv_location))
        assertEquals("全职", text(v, R.id.tv_full_time))
        assertEquals("深圳云帆科技有限公司", text(v, R.id.tv_company_name))
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.ll_user_jobs).visibility)
        // A member sees the user-jobs section and the company-jobs block is hidden. When signed
        // out with the flag off, the opposite holds below.
        assertEquals(View.GONE, d.findViewById<View>(R.id.cl_company_jobs).visibility)
        tap(d.findViewById(R.id.tv_send_resume))
        assertEquals("投递简历成功", toast())
        assertTrue(server.table("deliveries").any { it.asJsonObject["member"].asString == "1" && it.asJsonObject["position"].asString == "1" })
        tap(d.findViewById(R.id.tv_send_resume))
        // A second application to the same job is refused. The deliveries table already holds the
        // (member, position) pair.
        assertEquals("投递失败，已投递过该职位", toast())
        tap(d.findViewById(R.id.image_collect))
        assertEquals("关注成功", toast())
        tap(d.findViewById(R.id.rl_company_info))
        assertEquals(CompanyDetailActivity::class.java.name, nextStarted()!!.component!!.className)
        tap(d.findViewById(R.id.stv_work_place))
        // The work-place row passes the full address to the next screen as jump_text.
        assertEquals("广东省深圳市南山区科苑路8号", nextStarted()!!.getStringExtra("jump_text"))
        // opened as the job lists open it, without a company id: the chat still names the job's company
        tap(start<JobDetailActivity>(Intent().putExtra("jump_int", "1")).findViewById(R.id.tv_online_chat))
        assertEquals("1", nextStarted()!!.getStringExtra("jobsId"))

        signOut()
        GlobalVariables.getInstance().enabled = false
        val c = start<JobDetailActivity>(Intent().putExtra("jump_int", "1"))
        assertEquals(View.VISIBLE, c.findViewById<View>(R.id.cl_company_jobs).visibility)
        tap(c.findViewById(R.id.tv_send_resume))
        assertEquals("请先登录", toast())
    }

    @Test
    fun aScreenOpenedWhileAnotherLoadsLeavesNoLoadingBehind() {
        loginAs(MEMBER, "13900000001")
        val slow = TestScheduler()
        // Every io-scheduled task now waits on `slow` until triggerActions. The job detail's
        // loading therefore stays pending while the company screen opens.
        RxJavaPlugins.setIoSchedulerHandler { slow }
        Robolectric.buildActivity(JobDetailActivity::class.java, Intent().putExtra("jump_int", "1").putExtra("companyId", "1")).setup()
        requestsOnCallingThread()
        start<CompanyDetailActivity>(Intent().putExtra("jump_text", "1"))
        // Only after both screens are up do the held detail actions run. The test passes only if
        // no dialog is still showing once everything settles.
        slow.triggerActions()
        idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun companyProfileThatFailsToLoadDropsTheLoading() {
        GlobalVariables.getInstance().enabled = true
        // Company id "99" fails to load. The screen must both show the failure toast and close its
        // loading dialog.
        start<CompanyDetailActivity>(Intent().putExtra("jump_text", "99"))
        assertEquals("公司详情获取失败", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun companyProfileWithJobsTabAndMap() {
        GlobalVariables.getInstance().enabled = true
        val c = start<CompanyDetailActivity>(Intent().putExtra("jump_text", "1"))
        assertEquals("深圳云帆科技有限公司", text(c.window.decorView, R.id.tv_company_name))
        val pager = c.findViewById<ViewPager>(R.id.vp_company_info)
        assertEquals("在招职位(3)", pager.adapter!!.getPageTitle(1))
        // The jobs tab asks for one page of 9999 with the company id, and its title counts the 3
        // jobs returned.
        assertEquals(mapOf("company_id" to "1", "page_size" to "9999"), params("Api/Position/getPosition", "company_id", "page_size"))
        assertEquals("专注移动应用开发的科技公司，团队氛围开放。", text(c.window.decorView, R.id.tv_company_info))
        // Registers the address's coordinates before the tap. The map screen's lookup then
        // resolves to 22.54, 113.95, which shows up as the single marker, at camera zoom 15.
        GeocodeSearch.putPlace("广东省深圳市南山区科苑路8号", LatLonPoint(22.54, 113.95))
        tap(c.findViewById(R.id.tv_company_address))
        val m = follow<MapActivity>()
        assertEquals("所在位置", text(m.window.decorView, R.id.tv_public_title))
        val map = m.findViewById<MapView>(R.id.map).map
        assertEquals(LatLng(22.54, 113.95), map.mapScreenMarkers.single().position)
        assertEquals(15f, map.cameraPosition.zoom)
    }
}
