/*
 * Robolectric tests cover chat, the message inbox, system notices, customer service, the
 * membership check before chatting, message attributes and unread dots. signIn logs each user in
 * on the app's server and also on the EMClient chat service. Messages sent on screen therefore
 * land in EMClient conversations, which the tests read through lastMessage and unreadMsgCount.
 * Chat screens are reached by tapping a view and starting the intent from nextStarted. The private
 * helpers at the bottom find visible views by type, tap by exact text and pick inbox rows by the
 * text they contain.
 */
package com.selnetor.interview.jobs.message

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selnetor.interview.AppTest
import com.selnetor.interview.R
import com.selnetor.interview.entity.User
import com.selnetor.interview.server.BackendStandIn.COMPANY
import com.selnetor.interview.server.BackendStandIn.MEMBER
import com.selnetor.interview.ui.home.HomeActivity
import com.selnetor.interview.ui.index.job.company.CompanyDetailActivity
import com.selnetor.interview.ui.index.job.detail.JobDetailActivity
import com.selnetor.interview.ui.me.message.SystemMessageActivity
import com.selnetor.interview.ui.me.message.chat.ChatMessageActivity
import com.selnetor.interview.ui.me.message.system.MessageDetailActivity
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J24–J27: chat, chat inbox, system notices, customer service; and the membership gate, message attributes, unread counts. */
class MessageJobsTest : AppTest() {

    @Test
    fun j24SeekerChatsWithTheCompanyFromJobDetail() {
        signIn(MEMBER, "13900000001")
        val detail = start<JobDetailActivity>(Intent().putExtra("jump_int", "1").putExtra("companyId", "1"))
        tap(detail.findViewById(R.id.tv_online_chat))
        // Start infers ChatMessageActivity from the declared type and runs the intent the tap
        // produced.
        val chat = start<ChatMessageActivity>(nextStarted())

        assertEquals("深圳云帆科技有限公司", chat.title)
        assertEquals("深圳云帆科技有限公司", chat.text(R.id.company_name_label))
        assertEquals(View.GONE, chat.findViewById<View>(R.id.member_layout).visibility)
        assertEquals("1", server.lastParams("Api/Position/getCompanyInfo")!!["company_id"])
        // The conversation id joins the company-side chat account and the member-side one, company
        // first, as in "c3-m3" below.
        assertEquals("c1-m1", server.lastParams("Api/Member/imInfoDo")!!["conversation_id"])
        tap(chat.findViewById(R.id.company_shadow_view))
        assertEquals(CompanyDetailActivity::class.java.name, nextStarted()!!.component!!.className)

        send(chat, "您好，我对Android开发职位感兴趣")
        assertTrue(texts(chat.window.decorView).contains("您好，我对Android开发职位感兴趣"))
        // On the member's side the conversation is keyed by the company's chat account, "c1".
        assertEquals("您好，我对Android开发职位感兴趣", body(EMClient.getInstance().chatManager().getConversation("c1").lastMessage))
    }

    @Test
    fun j25CompanyInboxListsConversationsAndOpensTheChat() {
        signIn(MEMBER, "13900000003")
        contactFromJobDetail("5", "3", "我想应聘客户经理")
        // Signing in as the company replaces the member session. The inbox then shows the
        // conversation the member just started, with its unread count of 1.
        signIn(COMPANY, "13800000003")
        val inbox = fromMePage(R.id.rlMeMessage)
        val row = inbox.find(ListView::class.java).first()
        assertTrue(texts(row).containsAll(listOf("我想应聘客户经理", "1")))

        tapRow(inbox, "我想应聘客户经理")
        val next = nextStarted()!!
        // The inbox hands the chat the partner's chat account, "m3", not the display name.
        assertEquals("m3", next.getStringExtra("account"))
        val chat = start<ChatMessageActivity>(next)
        assertEquals("张伟", chat.title)
        assertTrue(texts(chat.window.decorView).contains("我想应聘客户经理"))
        // Opening the chat marks the conversation read on the chat service.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("m3").unreadMsgCount)
        // the header card comes from the conversation's record
        assertEquals("c3-m3", server.lastParams("Api/Member/getImInfoDo")!!["conversation_id"])
        assertEquals("客户经理", chat.text(R.id.m_job_name))
        // On the company side the company card is hidden; the header shows the member's job
        // instead.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.company_shadow_view).visibility)
    }

    @Test
    fun j26CompanyReadsPagedSystemNotices() {
        // Fifteen rejections are queued before sign-in, so notices exist before the inbox first
        // loads.
        for (i in 1..15) server.rejectCertification("13800000002", "营业执照不清晰$i")
        signIn(COMPANY, "13800000002")
        val inbox = fromMePage(R.id.rlMeMessage)
        // Child 1 of the segment control is the notices tab.
        tap(inbox.findViewById<ViewGroup>(R.id.segment_control).getChildAt(1))
        val list = inbox.find(RecyclerView::class.java).first()
        assertEquals(15, list.adapter!!.itemCount)
        assertEquals("1", server.lastParams("Api/Msg/companyMsgList")!!["page"])
        inbox.find(SmartRefreshLayout::class.java).first().autoLoadMore()
        idle()
        assertEquals("2", server.lastParams("Api/Msg/companyMsgList")!!["page"])
        // Load-more asks for page 2 and appends to the list rather than replacing it, going from
        // 15 to 16 rows.
        assertEquals(16, list.adapter!!.itemCount)

        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.image_new_msg).visibility)
        tap(first)
        // The unread marker on the tapped row is cleared in the list itself, before the detail
        // screen runs.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.image_new_msg).visibility)
        val detail = start<MessageDetailActivity>(nextStarted())
        assertEquals("认证未通过", detail.text(R.id.tv_title))
        // Row 0 is the newest rejection, the one numbered 15.
        assertEquals("营业执照不清晰15", detail.text(R.id.tv_content))
        val read = server.lastParams("Api/Msg/companyMsgInfo")!!["msg_id"]
        // The msg_id sent by the detail request is recorded in the reads table.
        assertTrue(server.table("reads").any { it.asJsonObject["msg"].asString == read })
    }

    @Test
    fun j27CustomerServiceByChatAndByPhone() {
        signIn(MEMBER, "13900000001")
        val home = start<HomeActivity>()
        // Tab 4 is the Me page. fromMePage uses the same index.
        tap(home.find(BaseTabItem::class.java)[4])
        tap(home.findViewById(R.id.llMeCustomService))
        tapText(dialog(home), "消息客服")
        val chat = start<ChatMessageActivity>(nextStarted())
        assertEquals("用户客服", chat.title)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.company_shadow_view).visibility)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.member_layout).visibility)
        send(chat, "简历无法上传")
        // Service chats are kept under the conversation "service_member".
        assertEquals("简历无法上传", body(EMClient.getInstance().chatManager().getConversation("service_member").lastMessage))

        // CALL_PHONE is granted first so the phone option can start ACTION_CALL straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        tap(home.findViewById(R.id.llMeCustomService))
        tapText(dialog(home), "电话客服")
        val call = nextStarted()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals(Uri.parse("tel:0000-00000000"), call.data)
    }

    @Test
    fun membershipGateRefusesANonMemberUntilMembershipIsGranted() {
        signIn(COMPANY, "13800000001")
        val preview = start<PreViewResumeActivity>(Intent().putExtra("jump_text", "2"))
        tap(preview.findViewById(R.id.tv_online_chat))
        assertEquals("未开通会员无法在线聊天\n请联系平台客服咨询", texts(dialog(preview)).first())
        // The refusal only shows a dialog; no chat screen is started.
        assertNull(nextStarted())
        // the player opens the chat with no check of its own: the header masks the phone
        val masked = start<ChatMessageActivity>(Intent().putExtra("userId", "王芳").putExtra("avatar", "")
                .putExtra("chatType", false).putExtra("account", "m2").putExtra("jobsId", "2"))
        assertEquals("联系电话:139****0002", masked.text(R.id.m_mobile))

        server.grantMembership("13800000001")
        tap(preview.findViewById(R.id.tv_online_chat))
        val chat = start<ChatMessageActivity>(nextStarted())
        assertEquals("联系电话:13900000002", chat.text(R.id.m_mobile))
        assertEquals("电子邮箱:wangfang@mail.example", chat.text(R.id.m_email))
        // Once membership is granted, the check goes to checkVipIsEnd with vip_type "2". The
        // header then shows the full phone number and email.
        assertEquals("2", server.lastParams("Api/Company/checkVipIsEnd")!!["vip_type"])
        assertEquals("c1-m2", server.lastParams("Api/Member/imInfoDo")!!["conversation_id"])
    }

    @Test
    fun messagesCarryBothSidesNamesAndAvatars() {
        val seeker = signIn(MEMBER, "13900000002")
        contactFromJobDetail("6", "3", "请问还招人吗")
        // the own last message names the partner by its receive attributes
        tapRow(fromMePage(R.id.rlMeMessage), "请问还招人吗")
        assertEquals("北京恒信金融服务有限公司", nextStarted()!!.getStringExtra("userId"))

        val company = signIn(COMPANY, "13800000003")
        val received = EMClient.getInstance().chatManager().getConversation("m2").lastMessage
        // The copy received by the company carries send_* fields for the seeker and receive_*
        // fields for the company.
        assertEquals(listOf(seeker.username, seeker.headPicPath, company.username, company.headPicPath),
                listOf("send_name", "send_avatar", "receive_name", "receive_avatar").map { received.getStringAttribute(it) })
    }

    @Test
    fun unreadNoticesAndChatMessagesLightTheDots() {
        val me = signIn(MEMBER, "13900000002")
        // The controller is kept so pause().resume() below can make the home screen check its
        // unread state again.
        val homeScreen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = homeScreen.get().also { idle() }
        val meTab = home.find(BaseTabItem::class.java)[4]
        tap(meTab)
        val noticeDot = home.findViewById<View>(R.id.view_me_unread)
        assertEquals(View.VISIBLE, noticeDot.visibility)
        // At the start the notice dot is lit and the Me tab's chat dot is not.
        assertEquals(View.GONE, meTab.dot().visibility)

        receive("c1", me, "简历已收到", "深圳云帆科技有限公司", "")
        idle()
        assertEquals(View.VISIBLE, meTab.dot().visibility)
        receive("c1", me, "请回电", "深圳云帆科技有限公司", "")
        // Each received message adds one unread, so two sends give 2.
        assertEquals(2, EMClient.getInstance().chatManager().getConversation("c1").unreadMsgCount)

        tap(home.findViewById(R.id.rlMeMessage))
        val inbox = start<SystemMessageActivity>(nextStarted())
        tapRow(inbox, "请回电")
        start<ChatMessageActivity>(nextStarted())
        tap(inbox.findViewById<ViewGroup>(R.id.segment_control).getChildAt(1))
        tap(inbox.find(RecyclerView::class.java).first().findViewHolderForAdapterPosition(0)!!.itemView)
        // Reading the chat and the first notice only clears the dots after the home screen
        // resumes.
        homeScreen.pause().resume()
        idle()
        assertEquals(View.GONE, meTab.dot().visibility)
        assertEquals(View.GONE, noticeDot.visibility)
    }

    private fun contactFromJobDetail(jobId: String, companyId: String, text: String) {
        val detail = start<JobDetailActivity>(Intent().putExtra("jump_int", jobId).putExtra("companyId", companyId))
        tap(detail.findViewById(R.id.tv_online_chat))
        // Start infers ChatMessageActivity from send's parameter type.
        send(start(nextStarted()), text)
    }

    /** Signs in on the backend and on the chat service, as the login screen does. */
    private fun signIn(role: Int, account: String): User = loginAs(role, account).also {
        // Logs in on the chat service with a null callback; the result is not checked.
        EMClient.getInstance().login(it.easemobAccount, it.easemobPassword, null)
    }

    /** The other side's app sends [text] to [me]: its attributes name both sides. */
    private fun receive(from: String, me: User, text: String, fromName: String, fromAvatar: String) {
        val message = EMMessage.createTxtSendMessage(text, me.easemobAccount)
        // Sets the sender to the partner's account, so the message is filed under the conversation
        // `from`, for example "c1", on this user's side.
        message.from = from
        message.setAttribute("send_name", fromName)
        message.setAttribute("send_avatar", fromAvatar)
        message.setAttribute("receive_name", me.username)
        message.setAttribute("receive_avatar", me.headPicPath)
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /** Opens the Me page of the home screen, taps [entry] and starts the screen it opens. */
    private fun fromMePage(entry: Int): SystemMessageActivity {
        val home = start<HomeActivity>()
        tap(home.find(BaseTabItem::class.java)[4])
        tap(home.findViewById(entry))
        // The return type makes start build the intent as a SystemMessageActivity.
        return start(nextStarted())
    }

    private fun send(chat: ChatMessageActivity, text: String) {
        type(chat.find(EditText::class.java).first(), text)
        // Sending depends on the first visible EditText and a clickable TextView with the send
        // label.
        tapText(chat.window.decorView, "发送")
    }

    private fun tapRow(inbox: SystemMessageActivity, text: String) {
        val list = inbox.find(ListView::class.java).first()
        // Only laid-out children are searched. first throws if no visible row contains the text.
        val position = (0 until list.childCount).first { texts(list.getChildAt(it)).contains(text) }
        // Clicks the row through the ListView's item listener with id 0, then idle lets the
        // screen's reaction finish.
        list.performItemClick(list.getChildAt(position), position, 0)
        idle()
    }

    /**
     * The cast throws ClassCastException for any message whose body is not text.
     */
    private fun body(message: EMMessage) = (message.body as com.hyphenate.chat.EMTextMessageBody).message

    /**
     * Reads the DialogFragment tagged "circleDialog"; the `!!` fails if it is not showing.
     */
    private fun dialog(activity: FragmentActivity): View =
            (activity.supportFragmentManager.findFragmentByTag("circleDialog") as DialogFragment).dialog!!.window!!.decorView

    /**
     * Picks the first visible, clickable TextView with exactly this text. Buttons are TextViews,
     * so they match too.
     */
    private fun tapText(root: View, text: String) =
            tap(root.find(TextView::class.java).first { it.text.toString() == text && it.isClickable })

    /**
     * The unread dot is the tab item's second child.
     */
    private fun BaseTabItem.dot(): View = getChildAt(1)

    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun <T : View> FragmentActivity.find(type: Class<T>) = window.decorView.find(type)

    private fun <T : View> View.find(type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        fun walk(view: View) {
            // Skipping non-VISIBLE views also skips their whole subtree, so nothing hidden is
            // found or tapped. The walk runs depth-first and includes the root itself.
            if (view.visibility != View.VISIBLE) return
            if (type.isInstance(view)) found += type.cast(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(this)
        return found
    }

    /**
     * Blank texts are dropped, so empty labels never appear in contains checks or in first().
     */
    private fun texts(root: View) = root.find(TextView::class.java).map { it.text.toString() }.filter { it.isNotBlank() }
}
