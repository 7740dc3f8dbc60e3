/*
 * Tests a company's job posts through the position manager, the posting form and the job detail,
 * checking both the screens and the server's positions table. The helpers read the manager's two
 * list fragments, told apart by their jump_boolean argument, and take job ids from each list's
 * adapter. They also collect the ids the server stores for company 1 with a given status, where 1
 * is open and 2 is ended in these tests. Each test first calls company, and the form's pickers and
 * editors are answered through result with pickRow or write.
 */
package com.selnetor.interview.jobs.company

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selnetor.interview.R
import com.selnetor.interview.entity.JobDetails
import com.selnetor.interview.ui.adapter.RecruitmentAdapter
import com.selnetor.interview.ui.company.certification.CertificationActivity
import com.selnetor.interview.ui.company.positionmanager.PositionManagerActivity
import com.selnetor.interview.ui.company.positionmanager.position.ManagerListFragment
import com.selnetor.interview.ui.company.pushresume.PostResumeActivity
import com.selnetor.interview.ui.index.job.detail.JobDetailActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J43 post a job, J44 manage job posts; the gates and required fields before a post. */
class CompanyJobsTest : CompanyTest() {

    /** The open (false) and ended (true) job lists of the position manager. */
    private fun lists(manager: PositionManagerActivity) = listOf(false, true).map { ended ->
        manager.supportFragmentManager.fragments.filterIsInstance<ManagerListFragment>()
                .first { it.arguments!!.getBoolean("jump_boolean") == ended }.view!!
    }

    /**
     * Ids are taken from the adapter's data list rather than from laid-out rows.
     */
    private fun jobs(list: View) = (list.findViewById<RecyclerView>(R.id.recycler_view).adapter as RecruitmentAdapter).data.map(JobDetails::id)

    /**
     * The ids form a set, so a comparison with a list's ids ignores order.
     */
    private fun stored(status: Int) = server.table("positions").map { it.asJsonObject }
            .filter { it["company_id"].asString == "1" && it["status"].asInt == status }.map { it["id"].asString }.toSet()

    @Test
    fun j43_postAJobFromThePositionManager() {
        company()
        val manager = start<PositionManagerActivity>()
        // Clearing the started intents makes nextStarted return the form opened by the menu item.
        clearStarted()
        shadowOf(manager).clickMenuItem(R.id.post_jobs)
        val post = start<PostResumeActivity>(nextStarted())
        // Each pair is a picker view and the row chosen in the screen it opens. For example,
        // salary row 2 is stored as salary 3.
        listOf(R.id.tv_select_industry to 0, R.id.tv_salary to 2, R.id.tv_select_education to 0, R.id.tv_work_years to 3).forEach { (picker, row) ->
            tap(post.findViewById(picker))
            result(post, pickRow(row))
        }
        // the position picker lists the industry's branches, then the positions of the branch tapped
        tap(post.findViewById(R.id.tv_position_name))
        result(post) { pickRow(1)(it); pickRow(0)(it) }
        tap(post.findViewById(R.id.tv_select_address))
        confirmArea()
        tap(post.findViewById(R.id.tv_position_detail))
        result(post, write("负责产品规划"))
        tap(post.findViewById(R.id.tv_position_request))
        result(post, write("三年以上经验"))
        type(post.findViewById(R.id.ed_company_address), "海淀区中关村1号")
        type(post.findViewById(R.id.edit_hr_name), "陈经理")
        type(post.findViewById(R.id.edit_guaranteed_salary), "6000")
        // A mail with no dot in its domain (hr@yunfan) is refused before posting. Only the full
        // address lets the post through.
        type(post.findViewById(R.id.ed_company_mail), "hr@yunfan")
        tap(post.findViewById(R.id.tv_re_set))
        assertEquals("请输入正确的邮箱", toast())
        type(post.findViewById(R.id.ed_company_mail), "hr@yunfan.example")
        tap(post.findViewById(R.id.tv_re_set))
        assertEquals("职位发布成功", toast())
        val job = server.table("positions").last().asJsonObject
        assertEquals("121|3|110100|4|3|陈经理|6000", listOf("position_id", "salary", "city", "education_id", "working_years", "hr_name", "lowest_salary")
                .joinToString("|") { job[it].asString })
        val open = lists(manager)[0]
        // After the post, the open list must match the server's open jobs for company 1.
        assertEquals(stored(1), jobs(open).toSet())
        assertEquals("产品经理", row(open.findViewById(R.id.recycler_view), 0).findViewById<TextView>(R.id.tv_job_name).text.toString())
    }

    @Test
    fun j43_editAJobFromItsDetail() {
        company()
        val manager = start<PositionManagerActivity>()
        val open = lists(manager)[0]
        val id = jobs(open)[0]
        clearStarted()
        tap(row(open.findViewById(R.id.recycler_view), 0))
        val detail = start<JobDetailActivity>(nextStarted())
        tap(detail.findViewById(R.id.tv_modify_position))
        val edit = start<PostResumeActivity>(nextStarted())
        // the form opens filled with the stored job
        assertEquals("10K-20K|南山区科苑路8号|10000", listOf(R.id.tv_salary, R.id.ed_company_address, R.id.edit_guaranteed_salary)
                .joinToString("|") { edit.window.decorView.text(it) })
        tap(edit.findViewById(R.id.tv_salary))
        result(edit, pickRow(2))
        type(edit.findViewById(R.id.edit_guaranteed_salary), "8000")
        // Editing sends the same id to releasePosition and adds no row. The stored job then reads
        // salary 3 and lowest salary 8000, with the untouched position and education ids at 112
        // and 1.
        val count = server.table("positions").size()
        tap(edit.findViewById(R.id.tv_re_set))
        assertEquals("职位发布成功", toast())
        assertEquals(id, server.lastParams("Api/Position/releasePosition")["id"])
        assertEquals(count, server.table("positions").size())
        val job = server.table("positions").map { it.asJsonObject }.first { it["id"].asString == id }
        assertEquals("3|8000|112|1", listOf("salary", "lowest_salary", "position_id", "education_id").joinToString("|") { job[it].asString })
        // The row is found through the edited id's index in the list, and it shows the new range
        // 5K-10K.
        val shown = row(open.findViewById(R.id.recycler_view), jobs(open).indexOf(id))
        assertEquals("5K-10K", shown.findViewById<TextView>(R.id.tv_salary).text.toString())
    }

    @Test
    fun j44_manageJobPostsOpenAndEnded() {
        company()
        val manager = start<PositionManagerActivity>()
        val (open, ended) = lists(manager)
        assertEquals(stored(1), jobs(open).toSet())
        assertEquals(stored(2), jobs(ended).toSet())
        // a short page is the last one: pulling up loads nothing more
        val calls = server.calls().size
        assertFalse(open.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore())
        assertEquals(calls, server.calls().size)

        val list = open.findViewById<RecyclerView>(R.id.recycler_view)
        // Refreshing a row shows its toast. Ending the first row moves its id from the open list
        // and status 1 to the ended list and status 2, where its end button is disabled.
        tap(row(list, 0).findViewById(R.id.tv_video_refresh))
        assertEquals("职位刷新成功", toast())
        val first = jobs(open)[0]
        tap(row(list, 0).findViewById(R.id.tv_video_delete))
        assertEquals("结束招聘成功", toast())
        assertTrue(first in stored(2) && first in jobs(ended))
        assertFalse(first in jobs(open))
        assertFalse(row(ended.findViewById(R.id.recycler_view), jobs(ended).indexOf(first)).findViewById<View>(R.id.tv_video_delete).isEnabled)
    }

    @Test
    fun postTappedBeforeTheVideoCountArrives() {
        company()
        // A TestScheduler in place of the IO scheduler holds back the video-count request, so the
        // first tap finds no count and asks for a company video. triggerActions and idle then
        // deliver the count, and the next tap opens the form.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        val manager = start<PositionManagerActivity>()
        shadowOf(manager).clickMenuItem(R.id.post_jobs)
        assertEquals("请先上传企业视频", toast())
        io.triggerActions()
        idle()
        clearStarted()
        shadowOf(manager).clickMenuItem(R.id.post_jobs)
        assertEquals(PostResumeActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun postingNeedsCertificationACompanyVideoAndEveryField() {
        // 13800000002 starts uncertified, so the post item sends it to certification. Once
        // approved, it is stopped again for lacking a company video, and the empty form refuses to
        // post without making any request.
        company("13800000002")
        clearStarted()
        shadowOf(start<PositionManagerActivity>()).clickMenuItem(R.id.post_jobs)
        assertEquals("企业未认证，请先认证", toast())
        assertEquals(CertificationActivity::class.java.name, nextStarted()?.component?.className)

        server.approveCertification("13800000002")
        company("13800000002")
        clearStarted()
        shadowOf(start<PositionManagerActivity>()).clickMenuItem(R.id.post_jobs)
        assertEquals("请先上传企业视频", toast())
        assertNotEquals(PostResumeActivity::class.java.name, nextStarted()?.component?.className)

        val post = start<PostResumeActivity>()
        val calls = server.calls().size
        tap(post.findViewById(R.id.tv_re_set))
        assertEquals("请补全信息", toast())
        assertEquals(calls, server.calls().size)
    }
}
