/*
 * Checks the company side of candidate resumes in two parts. The first is the preview screen's
 * phone, chat, download, follow and share actions before and after membership is granted. The
 * second is the resume manager's received and downloaded lists and search. Screens are reached by
 * tapping a list row, reading the started intent, and starting that intent. Results are read from
 * toasts, dialog texts, the started screen and the server's tables and last parameters.
 */
package com.selnetor.interview.jobs.company

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.allen.library.SuperTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selnetor.interview.R
import com.selnetor.interview.ui.company.resumemanager.ResumeManagerActivity
import com.selnetor.interview.ui.me.message.chat.ChatMessageActivity
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J42 a candidate's resume behind the membership gate, J45 received and downloaded resumes. */
class CompanyResumeTest : CompanyTest() {

    /** The received (first) and downloaded resume lists of the resume manager. */
    private fun lists(manager: ResumeManagerActivity) = listOf(false, true).map { flag ->
        manager.supportFragmentManager.fragments.first { it.arguments?.getBoolean("jump_boolean") == flag }.view!!
    }

    @Test
    fun j42_reviewACandidateBehindTheMembershipGate() {
        company()
        // the user opens it from a received resume (李明's)
        val received = lists(start())[0]
        clearStarted()
        tap(row(received.findViewById(R.id.recycler_view), 0))
        // The intent is kept so the same resume can be opened again after membership changes.
        val opened = nextStarted()!!
        var resume = start<PreViewResumeActivity>(opened)
        val page = resume.findViewById<View>(android.R.id.content)
        assertEquals("简历详情|李明", page.text(R.id.tv_public_title) + "|" + page.text(R.id.tv_name))
        var phone = resume.findViewById<SuperTextView>(R.id.stv_phone)
        // Without membership the phone number is masked.
        assertEquals(listOf("联系电话", "139****0001"), texts(phone))
        tap(resume.findViewById(R.id.tv_online_chat))
        assertTrue(dialogTexts().contains("未开通会员无法在线聊天\n请联系平台客服咨询"))
        tap(resume.findViewById(R.id.tv_download_resume))
        assertTrue(dialogTexts().contains("未开通会员无法下载简历\n请联系平台客服咨询"))
        // The gated download must not add a row to the downloads table.
        assertEquals(0, server.table("downloads").size())

        server.grantMembership("13800000001")
        // Restarting from the same intent loads the resume again under the granted membership, so
        // the full number appears.
        resume = start(opened)
        phone = resume.findViewById(R.id.stv_phone)
        assertEquals(listOf("联系电话", "13900000001"), texts(phone))
        clearStarted()
        tap(resume.findViewById(R.id.tv_online_chat))
        assertEquals(ChatMessageActivity::class.java.name, nextStarted()?.component?.className)
        tap(resume.findViewById(R.id.tv_download_resume))
        assertEquals("下载简历成功", toast())
        assertEquals("1", server.table("downloads")[0].asJsonObject["member"].asString)
        tap(resume.findViewById(R.id.image_collect))
        assertEquals("关注成功", toast())
        // The match requires type 2, and both `from` and `to` equal to 1.
        assertTrue(server.table("follows").any { it.asJsonObject.let { f -> f["type"].asInt == 2 && f["from"].asString == "1" && f["to"].asString == "1" } })
        tap(resume.findViewById(R.id.image_share))
        // Sharing sends the resume's id 1 to the share counter endpoint as `associa_id`.
        assertEquals("1", server.lastParams("Api/Video/countShare")!!["associa_id"])
    }

    @Test
    fun j45_receivedAndDownloadedResumesWithSearch() {
        company()
        val (received, downloaded) = lists(start())
        assertEquals("全部收到1份简历", received.text(R.id.tv_resume_count))
        // The expected downloaded count is taken from company 1's rows in the downloads table, so
        // the heading must agree with the table whatever it holds.
        val mine = server.table("downloads").count { it.asJsonObject["company"].asString == "1" }
        assertEquals("全部下载${mine}份简历", downloaded.text(R.id.tv_resume_count))
        // a short page is the last one: pulling up loads nothing more
        assertFalse(received.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore())
        val box = received.findViewById<EditText>(R.id.search_box)
        type(box, "王芳")
        // The search runs on the keyboard's search action, not on typing; `idle` lets the reply
        // update the count heading.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertEquals("全部收到0份简历", received.text(R.id.tv_resume_count))
        type(box, "李明")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertEquals("全部收到1份简历", received.text(R.id.tv_resume_count))
        clearStarted()
        tap(row(received.findViewById(R.id.recycler_view), 0))
        val next = nextStarted()!!
        // The row opens the preview, with the resume id carried in the `jump_text` extra.
        assertEquals(PreViewResumeActivity::class.java.name + ":1", next.component!!.className + ":" + next.getStringExtra("jump_text"))
    }
}
