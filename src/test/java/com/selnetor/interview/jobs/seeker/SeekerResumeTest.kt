/*
 * Exercises the seeker's resume editing against the test server, mostly on one account and on
 * another where a test would disturb its data. Text fields are driven by the keyboard's Done
 * action, choices through SelectListActivity or dialogs, and avatars through a popup and the
 * picture picker. Each result is read back from the server's members table with saved or member.
 * Child screens report back through answer, which copies the finished activity's result into the
 * caller, so a child must have finished before the caller sees its choice. The validation tests
 * count server calls before and after to show that rejected input is never sent.
 */
package com.selnetor.interview.jobs.seeker

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.NumberPicker
import com.allen.library.SuperTextView
import com.luck.picture.lib.PictureSelectorActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import com.selnetor.interview.R
import com.selnetor.interview.server.BackendStandIn
import com.selnetor.interview.ui.me.avatar.SystemAvatarActivity
import com.selnetor.interview.ui.me.resume.edit.EditResumeActivity
import com.selnetor.interview.ui.me.resume.experience.WorkContentActivity
import com.selnetor.interview.ui.me.resume.experience.WorkExperienceActivity
import com.selnetor.interview.ui.selectlist.SelectListActivity
import com.selnetor.interview.util.loading.SelnetorDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J29 edit my resume, J30 avatar, J31 work experience and the rules under them (seeker 13900000002). */
class SeekerResumeTest : SeekerTest() {
    /**
     * The seeker whose resume most tests here change and read back through saved.
     */
    private val account = "13900000002"

    private fun field(edit: EditResumeActivity, id: Int) = edit.findViewById<SuperTextView>(id)

    /** Opens a picker row by row through SelectListActivity and hands the choice back. */
    private fun pick(edit: android.app.Activity, view: View, vararg rows: String) {
        tap(view)
        val list = follow<SelectListActivity>()
        // Names are tapped in order, so a two-level picker takes a group and then an item; answer
        // then requires the list screen to have finished after the last tap.
        rows.forEach { tapRow(list, it) }
        answer(edit, list)
    }

    /**
     * Depth-first walk that collects every NumberPicker in layout order; the date dialog's first
     * wheel is treated as the year.
     */
    private fun wheels(root: View): List<NumberPicker> =
            if (root is NumberPicker) listOf(root)
            else if (root is ViewGroup) (0 until root.childCount).flatMap { wheels(root.getChildAt(it)) } else emptyList()

    /**
     * Reads a field of this account straight from the server's members table, showing what was
     * stored rather than what the screen shows.
     */
    private fun saved(key: String) = member(account)[key].asString

    /**
     * The Done action is what makes the screen send the field, so setting the text alone would
     * save nothing; idle then lets the request and its reply run on the main looper.
     */
    private fun done(text: EditText, value: String) {
        text.setText(value)
        text.onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
    }

    @Test
    fun editResumeSavesEachFieldAndShowsItBack() {
        val edit = openEditResume(account)
        done(edit.findViewById(R.id.edit_resum_name), "王小芳")
        assertEquals("王小芳", saved("username"))

        tap(field(edit, R.id.tv_select_sex))
        // Picking the label shows it on the row while the server stores the code 1.
        tapText(dialog(), "男")
        assertEquals("男", field(edit, R.id.tv_select_sex).rightString)
        assertEquals("1", saved("sex"))

        tap(field(edit, R.id.tv_select_birth))
        // Only the year wheel moves; the month keeps the wheel's starting value, 03 with this
        // data, which is why the expected result is 1997-03.
        wheels(dialog())[0].value = 1997
        tapText(dialog(), "确定")
        assertEquals("1997-03", field(edit, R.id.tv_select_birth).rightString.toString())
        assertEquals("1997-03", saved("age"))

        // the region picker opens on its first province and city
        tap(field(edit, R.id.tv_select_area))
        // Accepting the region dialog untouched stores the ids of its first province and its first
        // city.
        tapText(dialog(), "确定")
        assertEquals("北京市北京市", field(edit, R.id.tv_select_area).rightString.toString())
        assertEquals("110000" to "110100", saved("province_id") to saved("city_id"))

        pick(edit, field(edit, R.id.tv_select_expect), "互联网/IT")
        assertEquals("1", saved("industry"))
        // Once an industry is chosen the position row is empty, so a position is then picked under
        // that industry.
        assertEquals("", field(edit, R.id.tv_select_orientation).rightString.toString())
        // A position takes two rows, a group and then the position; only the position's id is
        // stored.
        pick(edit, field(edit, R.id.tv_select_orientation), "技术开发", "Android开发工程师")
        assertEquals("112", saved("work_position"))
        pick(edit, field(edit, R.id.tv_select_salary), "10K-20K")
        assertEquals("4", saved("salary"))
        pick(edit, field(edit, R.id.tv_select_status), "在职 暂不考虑")
        assertEquals("3", saved("work_status"))
        pick(edit, field(edit, R.id.tv_select_education), "博士")
        assertEquals("5", saved("degree"))
        // The fresh-graduate choice is stored as 0 work years.
        pick(edit, field(edit, R.id.tv_work_exp), "应届生")
        assertEquals("0", saved("work_years"))

        tap(edit.findViewById(R.id.tv_select_introduction))
        val intro = follow<WorkContentActivity>()
        intro.findViewById<EditText>(R.id.ed_work_content).setText("喜欢教学")
        // The content screen saves from an options-menu item, clicked through the shadow since no
        // toolbar is tapped.
        shadowOf(intro).clickMenuItem(R.id.definite)
        answer(edit, intro)
        assertEquals("喜欢教学", saved("self_intro"))

        // Saving finishes the editor, and its modBaseData request carries the name edited above
        // together with the untouched email and mobile.
        tap(edit.findViewById(R.id.tv_re_set))
        assertTrue(edit.isFinishing)
        assertEquals(mapOf("email" to "wangfang@mail.example", "username" to "王小芳", "mobile" to "13900000002"),
                server.lastParams("Api/Member/modBaseData").filterKeys { it in setOf("email", "username", "mobile") })
    }

    @Test
    fun emailAndMobileAreCheckedBeforeSending() {
        val edit = openEditResume("13900000003")
        // The count taken before the bad input lets the last check prove that neither rejected
        // value was sent.
        val calls = server.calls().size
        done(edit.findViewById(R.id.edit_email_address), "wang.mail.example")
        assertEquals(edit.getString(R.string.input_the_correct_email_address), toast())
        // Ten digits, one short of a mobile number, is refused with a toast.
        done(edit.findViewById(R.id.edit_contact), "1390000000")
        assertEquals("请填写正确的手机号码", toast())
        assertEquals(calls, server.calls().size)

        // Valid values then go through and are stored on the member row.
        done(edit.findViewById(R.id.edit_email_address), "fang@mail.example")
        assertEquals("fang@mail.example", member("13900000003")["email"].asString)
        done(edit.findViewById(R.id.edit_contact), "13700000003")
        assertEquals("13700000003", member("13900000003")["mobile"].asString)
    }

    @Test
    fun saveNeedsIndustryThenPosition() {
        // a resume without an industry (as a new seeker's)
        val token = loginAs(BackendStandIn.MEMBER, "13900000003").token
        // Blanks the industry directly through the API with this member's token before the editor
        // opens, so the screen loads without one; the URL is joined without a double slash and the
        // response is closed unread.
        val form = FormBody.Builder().add("token", token).add("industry", "").build()
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl().trimEnd('/') + "/Api/Member/modBaseData").post(form).build()).execute().close()
        val edit = openEditResume("13900000003")
        tap(edit.findViewById(R.id.tv_re_set))
        // Save is refused with a dialog naming the missing industry; once one is picked the
        // position becomes the missing field, and the editor stays open throughout.
        assertTrue(texts(dialog()).contains("请选择期望行业"))
        pick(edit, field(edit, R.id.tv_select_expect), "金融")
        tap(edit.findViewById(R.id.tv_re_set))
        assertTrue(texts(dialog()).contains("请选择求职方向"))
        assertFalse(edit.isFinishing)
    }

    @Test
    fun avatarFromThePickerIsUploadedAndASystemAvatarIsSet() {
        val edit = openEditResume(account)
        tap(edit.findViewById(R.id.fl_select_avatar))
        // The avatar chooser is a popup window, so its entry is found in the latest popup
        // Robolectric recorded.
        tap(shadowOf(edit.application).latestPopupWindow.contentView.findViewById(R.id.tv_user_system))
        val system = follow<SystemAvatarActivity>()
        tap(system.findViewById(R.id.image_avatar_3))
        answer(edit, system)
        // A system avatar is stored as its plain index, 3.
        assertEquals("3", saved("head_pic"))

        // A real PNG in the cache camera folder gives the picker exactly one image, and
        // EXTRA_FOLDER on the intent points the picker there.
        val folder = File(edit.cacheDir, "camera").apply { mkdirs() }
        File(folder, "me.png").outputStream().use {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        tap(edit.findViewById(R.id.fl_select_avatar))
        tap(shadowOf(edit.application).latestPopupWindow.contentView.findViewById(R.id.tv_user_phone))
        val intent = nextStarted()!!.putExtra(PictureSelectorActivity.EXTRA_FOLDER, folder.path)
        val picker = start<PictureSelectorActivity>(intent)
        // Position 0 is that only image; a null view and id 0 are enough to deliver the click.
        findList(picker.window.decorView)!!.performItemClick(null, 0, 0)
        answer(edit, picker)
        // The upload adds an images row of kind 1, and head_pic then holds that row's id instead
        // of a system index.
        val image = server.table("images").last().asJsonObject
        assertEquals("1", image["kind"].asString)
        assertEquals(image["id"].asString, saved("head_pic"))
    }

    @Test
    fun aRefusedAvatarUploadClosesTheLoading() {
        val edit = openEditResume(account)
        // the account signs in on another phone: this session's upload is refused
        server.userJson(BackendStandIn.MEMBER, account)
        val folder = File(edit.cacheDir, "camera").apply { mkdirs() }
        File(folder, "me.png").outputStream().use {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        tap(edit.findViewById(R.id.fl_select_avatar))
        tap(shadowOf(edit.application).latestPopupWindow.contentView.findViewById(R.id.tv_user_phone))
        val picker = start<PictureSelectorActivity>(nextStarted()!!.putExtra(PictureSelectorActivity.EXTRA_FOLDER, folder.path))
        findList(picker.window.decorView)!!.performItemClick(null, 0, 0)
        answer(edit, picker)
        assertEquals("登录已失效，请重新登录", toast())
        // The loading dialog opened for the upload must close on the refused reply too, so no
        // SelnetorDialog may remain showing.
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<SelnetorDialog>().none { it.isShowing })
    }

    /**
     * Depth-first search returning the first ListView under v, here the picker's list of images.
     */
    private fun findList(v: View): ListView? = if (v is ListView) v
            else if (v is ViewGroup) (0 until v.childCount).mapNotNull { findList(v.getChildAt(it)) }.firstOrNull() else null

    @Test
    fun workExperienceAddEditAndDeleteByIndex() {
        val edit = openEditResume(account)
        // One child view per stored work experience entry, in stored order.
        val rows = edit.findViewById<LinearLayout>(R.id.ll_work_duties)
        // Company names of the stored work_experience array, in order.
        fun saved() = member(account)["work_experience"].asJsonArray.map { it.asJsonObject["company_name"].asString }

        // add: index -1 appends
        tap(edit.findViewById(R.id.tv_add_work_exp))
        var work = follow<WorkExperienceActivity>()
        work.findViewById<EditText>(R.id.et_company_name).setText("广州英华学校")
        pick(work, work.findViewById(R.id.tv_work_industry), "教育培训")
        // Accepting each date dialog as it opens sets both times, which saving requires.
        tap(work.findViewById(R.id.tv_start_time)); tapText(dialog(), "确定")
        tap(work.findViewById(R.id.tv_end_time)); tapText(dialog(), "确定")
        tap(work.findViewById(R.id.tv_work_content))
        val content = follow<WorkContentActivity>()
        content.findViewById<EditText>(R.id.ed_work_content).setText("高一英语")
        shadowOf(content).clickMenuItem(R.id.definite)
        answer(work, content)
        tap(work.findViewById(R.id.tv_save_work))
        assertTrue(work.isFinishing)
        // The account starts with one entry, so the new entry lands after it.
        assertEquals(listOf("广州育才学校", "广州英华学校"), saved())
        assertEquals(2, rows.childCount)
        assertTrue(texts(rows.getChildAt(1)).contains("高一英语"))

        // edit: the tapped row's index is replaced
        tap(rows.getChildAt(0))
        // The row's editor opens with that row's index, and saving replaces that entry in place,
        // keeping the order.
        work = follow()
        work.findViewById<EditText>(R.id.et_company_name).setText("广州育才中学")
        tap(work.findViewById(R.id.tv_save_work))
        assertEquals(listOf("广州育才中学", "广州英华学校"), saved())
        assertTrue(texts(rows.getChildAt(0)).contains("广州育才中学"))

        // delete the first: the second moves up to index 0
        tap(rows.getChildAt(0))
        work = follow()
        tap(work.findViewById(R.id.tv_delete_work))
        // Deleting asks for confirmation first; nothing changes until it is accepted.
        tapText(dialog(), "确定")
        assertEquals(listOf("广州英华学校"), saved())
        assertEquals(1, rows.childCount)
        tap(rows.getChildAt(0))
        // The remaining row now opens with index 0, so indexes follow the shortened list; -1 as
        // the default would reveal a missing extra.
        assertEquals(0, nextStarted()!!.getIntExtra("jump_int", -1))
    }

    @Test
    fun workExperienceSaveNeedsNameIndustryAndTimes() {
        val edit = openEditResume(account)
        tap(edit.findViewById(R.id.tv_add_work_exp))
        val work = follow<WorkExperienceActivity>()
        // Only modBaseData calls are counted, so other requests made while the screens load do not
        // affect the comparison.
        fun saves() = server.calls().count { it == "Api/Member/modBaseData" }
        val calls = saves()
        // The checks come in a fixed order, name then industry then times, and each failure stops
        // at its toast.
        tap(work.findViewById(R.id.tv_save_work))
        assertEquals("请输入公司名称", toast())
        work.findViewById<EditText>(R.id.et_company_name).setText("某公司")
        tap(work.findViewById(R.id.tv_save_work))
        assertEquals("请选择所属行业", toast())
        pick(work, work.findViewById(R.id.tv_work_industry), "金融")
        tap(work.findViewById(R.id.tv_save_work))
        assertEquals("请选择在职时间", toast())
        assertFalse(work.isFinishing)
        // No save was sent for any of the three refusals, and the screen is still open.
        assertEquals(calls, saves())
    }
}
