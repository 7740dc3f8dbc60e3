/*
 * Drives the company account's Me page and the screens it opens, and checks both what those
 * screens show and what reaches `server`. Each test signs in with `company`, then reaches a screen
 * in one of two ways: by starting it directly, or by tapping a Me entry through `fromMe` and
 * starting the intent that tap produced. Pickers opened for a result run through `result` with an
 * action such as `pickRow`, `pickImages` or `write`. A pick is then checked by reading
 * `server.lastParams(mod)` right after it. Gallery files must be written with `photo` or `blank`
 * before the tap that opens the picker.
 */
package com.selnetor.interview.jobs.company

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.selnetor.interview.R
import com.selnetor.interview.server.BackendStandIn
import com.selnetor.interview.ui.company.CompanyMeFragment
import com.selnetor.interview.ui.company.certification.CertificationActivity
import com.selnetor.interview.ui.company.certification.CertificationResultActivity
import com.selnetor.interview.ui.company.companyinfo.CompanyInfoActivity
import com.selnetor.interview.ui.company.companyviews.CompanyViewsActivity
import com.selnetor.interview.ui.company.edit.card.EditBusinessCardActivity
import com.selnetor.interview.ui.company.edit.info.EditCompanyInfoActivity
import com.selnetor.interview.ui.company.invite.InviteActivity
import com.selnetor.interview.ui.company.positionmanager.PositionManagerActivity
import com.selnetor.interview.ui.company.resumemanager.ResumeManagerActivity
import com.selnetor.interview.ui.home.HomeActivity
import com.selnetor.interview.ui.me.message.SystemMessageActivity
import com.selnetor.interview.ui.me.setting.SystemSettingActivity
import com.selnetor.interview.ui.me.viedomanager.VideoManagerActivity
import com.selnetor.interview.widget.toptab.SegmentControl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J38 company Me, J39 certification, J40 company info, J41 business card, J46 invite. */
class CompanyMeTest : CompanyTest() {
    /**
     * The endpoint that the company edit screens save through. Reading `lastParams(mod)` right
     * after a step checks what that step alone sent.
     */
    private val mod = "Api/Company/modBaseData"

    /**
     * `first` throws if no CompanyMeFragment has been added to the home activity yet, and `view!!`
     * throws if its view is not created, so call this only on a started home activity.
     */
    private fun meOf(home: HomeActivity): View = home.supportFragmentManager.fragments.first { it is CompanyMeFragment }.view!!

    /** An empty image file in the gallery: the stand-in refuses its upload. */
    private fun blank(activity: Activity) = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "blank.png").writeBytes(ByteArray(0))

    /** What the user opens from the Me page's entry [id]. */
    private fun fromMe(id: Int): Intent {
        // Each call starts a new HomeActivity, so two calls in one test give two separate home
        // screens.
        val me = meOf(start())
        // Drains the intents started while home came up, so `nextStarted` below returns the one
        // opened by the tap; `!!` fails the test if the tap opened nothing.
        clearStarted()
        tap(me.findViewById(id))
        return nextStarted()!!
    }

    @Test
    fun j38_dashboardShowsTheCompanyAndOpensEachEntry() {
        company()
        val home = start<HomeActivity>()
        // Index 4 is the fifth bottom-navigation item, the Me page; the items sit one level down,
        // inside the navigation view's first child.
        tap(((home.findViewById<ViewGroup>(R.id.navigation)).getChildAt(0) as ViewGroup).getChildAt(4))
        val me = meOf(home)
        // The shown name must equal `company_name` in row 0 of the companies table, the row the
        // default account is checked against.
        assertEquals(server.table("companies")[0].asJsonObject["company_name"].asString, me.text(R.id.tv_me_name))
        assertEquals("已认证", me.text(R.id.tv_me_status))
        clearStarted()
        // All entries are tapped in turn on the same Me page. After each tap only the first intent
        // is read, so each tap must start its mapped screen first. Two different ids both lead to
        // ResumeManagerActivity.
        mapOf(R.id.tv_me_edit to EditCompanyInfoActivity::class, R.id.tv_me_card to EditBusinessCardActivity::class,
                R.id.llMePosition to PositionManagerActivity::class, R.id.llMeResume to ResumeManagerActivity::class,
                R.id.rlMeResume to ResumeManagerActivity::class, R.id.llMeVideo to VideoManagerActivity::class,
                R.id.llMeWatched to CompanyViewsActivity::class, R.id.rlMeMessage to SystemMessageActivity::class,
                R.id.llMeInvite2 to InviteActivity::class, R.id.rl_me_setting to SystemSettingActivity::class).forEach { (id, screen) ->
            tap(me.findViewById(id))
            // The safe call turns "nothing started" into a failed assertion with a null actual
            // value instead of an exception.
            assertEquals(screen.java.name, nextStarted()?.component?.className)
        }
    }

    @Test
    fun j39_certifyWithALicenceAndReapplyAfterRejection() {
        // The second company account, whose Me status starts out uncertified, unlike the default
        // account used in j38.
        company("13800000002")
        // The ActivityController is kept, not just the activity, so the test can later call pause
        // and resume to make the Me page fetch its status again.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle()
        val me = meOf(home.get())
        assertEquals("未认证", me.text(R.id.tv_me_status))
        clearStarted()
        tap(me.findViewById(R.id.tv_me_status))
        // One full successful submission: write the image, open the picker from the upload
        // control, pick the image, then press the submit control `tv_change_mobile`. It checks
        // three things: the license id sent is the newest `images` row, the screen finishes, and
        // companies row 1 (this account) now has check_status 1.
        fun submit(cert: CertificationActivity) {
            photo(cert, "licence.png")
            tap(cert.findViewById(R.id.tv_upload))
            result(cert, pickImages("licence.png"))
            tap(cert.findViewById(R.id.tv_change_mobile))
            assertEquals("提交成功，等待管理员审核", toast())
            assertTrue(cert.isFinishing)
            assertEquals(server.table("images").last().asJsonObject["id"].asString, server.lastParams("Api/Company/applyApprove")!!["business_license"])
            assertEquals(1, server.table("companies")[1].asJsonObject["check_status"].asInt)
        }
        // Submitting before any image has been chosen only raises the prompt toast and keeps the
        // form open.
        val cert = start<CertificationActivity>(nextStarted())
        tap(cert.findViewById(R.id.tv_change_mobile))
        assertEquals("请选择营业执照", toast())
        // signed in on another phone meanwhile: the upload is refused and its loading goes away
        server.userJson(BackendStandIn.COMPANY, "13800000002")
        photo(cert, "licence.png")
        tap(cert.findViewById(R.id.tv_upload))
        result(cert, pickImages("licence.png"))
        tap(cert.findViewById(R.id.tv_change_mobile))
        // A refused upload must still dismiss the loading dialog; otherwise the latest dialog
        // would still be showing here.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Signing in again restores a valid session for the real submission.
        company("13800000002")
        submit(cert)
        // A new certification screen opened while the application is pending has its submit
        // control disabled.
        assertFalse(start<CertificationActivity>().findViewById<View>(R.id.tv_change_mobile).isEnabled)

        server.rejectCertification("13800000002", "营业执照不清晰")
        // Pausing and resuming home makes the Me page fetch the status again; `idle` lets the
        // reply update `tv_me_status`.
        home.pause().resume()
        idle()
        assertEquals("认证未通过", me.text(R.id.tv_me_status))
        clearStarted()
        tap(me.findViewById(R.id.tv_me_status))
        // With the rejected status, tapping the status opens the result screen instead of the
        // form, and that screen shows the reason passed to `rejectCertification`.
        val rejected = start<CertificationResultActivity>(nextStarted())
        assertEquals("营业执照不清晰", rejected.findViewById<View>(android.R.id.content).text(R.id.tv_result_des))
        tap(rejected.findViewById(R.id.tv_re_set))
        // The reapply button starts a new certification form, which goes through the same `submit`
        // steps as the first time.
        submit(start(nextStarted()))

        server.approveCertification("13800000002")
        home.pause().resume()
        idle()
        assertEquals("已认证", me.text(R.id.tv_me_status))
        // posting no longer leads to certification; the next gate (a company video) answers
        shadowOf(start<PositionManagerActivity>()).clickMenuItem(R.id.post_jobs)
        assertEquals("请先上传企业视频", toast())
    }

    @Test
    fun companyViewsSwipeMovesTheSegmentControl() {
        company()
        val views = start<CompanyViewsActivity>(fromMe(R.id.llMeWatched))
        // Setting `currentItem` in code acts as a swipe; the segment control must follow the
        // pager's page change.
        views.findViewById<ViewPager>(R.id.vp_company_views).currentItem = 1
        idle()
        assertEquals(1, views.findViewById<SegmentControl>(R.id.segment_control).selectedIndex)
    }

    @Test
    fun j40_editCompanyInfoSavesEachFieldAndThePhotos() {
        company()
        val edit = start<EditCompanyInfoActivity>(fromMe(R.id.tv_me_edit))
        tap(edit.findViewById(R.id.tv_select_industry))
        // Row 1 of the industry picker is sent as industry 2, so the id is the row index plus one.
        // Scale row 4 is likewise sent as 5.
        result(edit, pickRow(1))
        assertEquals("2", server.lastParams(mod)!!["industry"])
        tap(edit.findViewById(R.id.tv_select_scale))
        result(edit, pickRow(4))
        assertEquals("5", server.lastParams(mod)!!["company_scale"])
        tap(edit.findViewById(R.id.tv_select_address))
        // `confirmArea` accepts the dialog's preselected first province and city, which are sent
        // as 110000 and 110100.
        confirmArea()
        assertEquals("110000/110100", server.lastParams(mod)!!.let { it["province_id"] + "/" + it["city_id"] })
        tap(edit.findViewById(R.id.tv_company_info))
        result(edit, write("专注移动应用开发"))
        assertEquals("专注移动应用开发", server.lastParams(mod)!!["company_intro"])
        // The industry label is still the earlier pick after the later picks and saves.
        assertEquals("金融", edit.findViewById<View>(android.R.id.content).text(R.id.tv_select_industry))
        photo(edit, "logo.png")
        tap(edit.findViewById(R.id.fl_select_avatar))
        // The avatar tap opens a popup window, and its option with id `tv_user_phone` leads to the
        // image picker used next.
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.tv_user_phone))
        result(edit, pickImages("logo.png"))
        // `head_pic_id` must be the id of the image row that the logo upload has just created.
        assertEquals(server.table("images").last().asJsonObject["id"].asString, server.lastParams(mod)!!["head_pic_id"])

        val grid = edit.findViewById<RecyclerView>(R.id.recycler_view)
        photo(edit, "office.png")
        // The last grid cell is the add-photo cell, so tapping it opens the picker.
        tap(row(grid, grid.adapter!!.itemCount - 1))
        result(edit, pickImages("office.png"))
        // The account starts with two saved photos (ids 21 and 22, see the save below). One more
        // photo plus the add cell makes 4 cells.
        assertEquals(4, grid.adapter!!.itemCount)
        val name = edit.findViewById<EditText>(R.id.edit_company_name)
        // An empty full name blocks the save with a dialog, not a toast.
        type(name, "")
        tap(edit.findViewById(R.id.tv_re_set))
        assertTrue(dialogTexts().contains("请输入公司全称"))
        type(name, "深圳云帆网络科技有限公司")
        type(edit.findViewById(R.id.ed_company_address), "南山区科苑路9号")
        clearStarted()
        // The preview shows the name typed into the form even though it has not been saved yet.
        shadowOf(edit).clickMenuItem(R.id.preview)
        val preview = start<CompanyInfoActivity>(nextStarted())
        assertEquals("深圳云帆网络科技有限公司", preview.findViewById<View>(android.R.id.content).text(R.id.tv_company_name))

        tap(edit.findViewById(R.id.tv_re_set))
        val saved = server.lastParams(mod)!!
        assertEquals("深圳云帆网络科技有限公司|南山区科苑路9号", saved["company_name"] + "|" + saved["address"])
        // Photos are sent as one comma-joined id list: the two kept ids, then the id of the photo
        // uploaded in this test.
        assertEquals("21,22," + server.table("images").last().asJsonObject["id"].asString, saved["image"])
        assertTrue(edit.isFinishing)
    }

    @Test
    fun j40_failedPhotoUploadThenSaveAgainSendsEachKeptPhotoOnce() {
        // A third company account, whose saved photos are 23 and 24 as the final assertion and the
        // comment below show.
        company("13800000003")
        val edit = start<EditCompanyInfoActivity>(fromMe(R.id.tv_me_edit))
        val grid = edit.findViewById<RecyclerView>(R.id.recycler_view)
        blank(edit)
        tap(row(grid, grid.adapter!!.itemCount - 1))
        result(edit, pickImages("blank.png"))
        // Saving uploads the empty file, which is refused. The prompt toast appears, the loading
        // dialog must close, and the screen stays open.
        tap(edit.findViewById(R.id.tv_re_set))
        assertEquals("请选择图片", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // the user drops the photo that failed and the second saved one (24), then saves again
        tap(row(grid, 2).findViewById(R.id.image_delete))
        tap(row(grid, 1).findViewById(R.id.image_delete))
        tap(edit.findViewById(R.id.tv_re_set))
        // Only 23 is left, and it is sent once; the failed attempt must not leave a duplicate in
        // the list.
        assertEquals("23", server.lastParams(mod)!!["image"])
        assertTrue(edit.isFinishing)
    }

    @Test
    fun j41_editTheBusinessCard() {
        company()
        val card = start<EditBusinessCardActivity>(fromMe(R.id.tv_me_card))
        type(card.findViewById(R.id.edit_company_name), "云帆科技")
        tap(card.findViewById(R.id.tv_select_industry))
        result(card, pickRow(2))
        tap(card.findViewById(R.id.tv_select_scale))
        result(card, pickRow(0))
        assertEquals("教育培训", card.findViewById<View>(android.R.id.content).text(R.id.tv_select_industry))
        tap(card.findViewById(R.id.tv_re_set))
        assertEquals("修改企业资料成功", toast())
        val saved = server.lastParams(mod)!!
        // The same row-plus-one rule applies here: industry row 2 is sent as 3, and scale row 0 is
        // sent as 1.
        assertEquals("云帆科技/3/1", saved["company_name"] + "/" + saved["industry"] + "/" + saved["company_scale"])
        // The save also changes the stored name in companies row 0, not just the sent parameters.
        assertEquals("云帆科技", server.table("companies")[0].asJsonObject["company_name"].asString)
    }

    @Test
    fun j46_inviteShowsItsComingSoonPage() {
        company()
        val invite = start<InviteActivity>(fromMe(R.id.llMeInvite2))
        val shown = texts(invite.window.decorView)
        // `texts` skips views that are not visible, so both headings must actually be shown. The
        // full list is the failure message.
        assertTrue(shown.toString(), shown.containsAll(listOf("邀请注册", "敬请期待")))
    }
}
