/*
 * Drives the settings screen and the screens it opens, each test first signing an account in and
 * then tapping rows and typing into fields. After each action the assertions read three places:
 * the toast, the session in GlobalVariables together with the chat client's current user, and the
 * server's tables or last request parameters. A screen opened by a tap is taken from nextStarted
 * and then started, so the tests depend on the inherited start, tap, type and toast helpers and on
 * the server state that these share within a test.
 */
package com.selnetor.interview.jobs.account

import android.view.View
import android.widget.TextView
import com.allen.library.SuperTextView
import com.hyphenate.chat.EMClient
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.server.BackendStandIn.COMPANY
import com.selnetor.interview.server.BackendStandIn.MEMBER
import com.selnetor.interview.ui.company.bindmail.BindMailActivity
import com.selnetor.interview.ui.home.HomeActivity
import com.selnetor.interview.ui.me.bind.BindPhoneActivity
import com.selnetor.interview.ui.me.setpwd.SetPasswordActivity
import com.selnetor.interview.ui.me.setting.AboutActivity
import com.selnetor.interview.ui.me.setting.SystemSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

/** J09, J10, J47-J50: settings hub, log out, forced sign-out, bound phone, password, email. */
class AccountSettingsTest : AccountTest() {

    /**
     * Settings rows are SuperTextView items, and their rightString carries the values read below,
     * such as the masked phone and the cache size.
     */
    private fun SystemSettingActivity.row(id: Int) = findViewById<SuperTextView>(id)

    /** Logs [account] in, the chat account too, as the login screen leaves it. */
    private fun signIn(role: Int, account: String) = loginAs(role, account).also {
        // Signing chat in here gives the logout and forced sign-out tests a currentUser they can
        // see cleared.
        EMClient.getInstance().login(it.easemobAccount, it.easemobPassword, null)
    }

    @Test
    fun settingsShowTheMaskedPhoneClearTheCacheAndOpenAbout() {
        signIn(MEMBER, "13900000001")
        // A 3000-byte file under cacheDir/img gives the cache row a non-zero size. The toast, the
        // deleted file and the changed row text then show that a deletion happened.
        val junk = File(File(RuntimeEnvironment.getApplication().cacheDir, "img").apply { mkdirs() }, "a.bin").apply { writeBytes(ByteArray(3000)) }
        val settings = start<SystemSettingActivity>()
        // Masking keeps the first three and last four digits, so 13900000001 shows as 139****0001.
        // A member sees no email row, while the company test below taps it.
        assertEquals("139****0001", settings.row(R.id.stv_bind_phone).rightString)
        assertEquals(View.GONE, settings.row(R.id.stv_set_email).visibility)

        val cache = settings.row(R.id.stv_clear_cache)
        val before = cache.rightString
        tap(cache)
        // The toast appends the size shown before the tap, which is why the row is read first.
        // Clearing the cache must leave the signed-in session in place.
        assertEquals("已清除缓存$before", toast())
        assertFalse(junk.exists())
        assertTrue(cache.rightString != before)
        assertEquals("13900000001", GlobalVariables.getInstance().user.account)

        tap(settings.row(R.id.stv_about))
        assertEquals("关于映聘", start<AboutActivity>(nextStarted()).title.toString())
    }

    @Test
    fun theBoundPhoneChangesByACodeSentToTheCurrentNumber() {
        signIn(MEMBER, "13900000002")
        // The current number is typed, and the code is requested for it with send_type re_bind,
        // which turns the button into a 60s countdown.
        tap(start<SystemSettingActivity>().row(R.id.stv_bind_phone))
        val bind = start<BindPhoneActivity>(nextStarted())
        type(bind.findViewById(R.id.tv_name), "13900000002")
        tap(bind.findViewById(R.id.tv_pass_more))
        assertEquals("re_bind", server.lastParams("Api/Sms/sendVerify")!!["send_type"])
        assertEquals("60s", bind.findViewById<TextView>(R.id.tv_pass_more).text.toString())
        // The code is the one the server holds for the old number, not for the new one.
        type(bind.findViewById(R.id.tv_verify_code), server.smsCode(MEMBER, "13900000002"))
        type(bind.findViewById(R.id.tv_new_phone), "13900000008")
        tap(bind.findViewById(R.id.tv_change_mobile))

        assertEquals("手机号码更换成功", toast())
        assertTrue(bind.isFinishing)
        // The new number replaces the account in the session and in row 1 of the members table. A
        // newly started settings screen masks it as 139****0008.
        assertEquals("13900000008", GlobalVariables.getInstance().user.account)
        assertEquals("13900000008", server.table("members")[1].asJsonObject["account"].asString)
        assertEquals("139****0008", start<SystemSettingActivity>().row(R.id.stv_bind_phone).rightString)
    }

    @Test
    fun theChangedPasswordLogsIn() {
        signIn(MEMBER, "13900000003")
        tap(start<SystemSettingActivity>().row(R.id.stv_set_pwd))
        val screen = start<SetPasswordActivity>(nextStarted())
        type(screen.findViewById(R.id.ed_pwd_input), "change8")
        type(screen.findViewById(R.id.ed_re_pwd_input), "change8")
        tap(screen.findViewById(R.id.tv_change_mobile))
        assertEquals("密码设置成功", toast())
        assertTrue(screen.isFinishing)

        // fresh(true) drops the session, so the password login that follows proves the server
        // stored the new password.
        fresh(true)
        logInWithPassword("13900000003", "change8")
        assertEquals(listOf("HomeActivity"), started())
    }

    @Test
    fun aCompanyBindsAnEmail() {
        signIn(COMPANY, "13800000002")
        tap(start<SystemSettingActivity>().row(R.id.stv_set_email))
        val mail = start<BindMailActivity>(nextStarted())
        type(mail.findViewById(R.id.ed_mail), "hr@mingde.example")
        tap(mail.findViewById(R.id.tv_change_mobile))
        assertEquals("修改绑定邮箱成功", toast())
        assertTrue(mail.isFinishing)
        assertEquals("hr@mingde.example", server.table("companies")[1].asJsonObject["email"].asString)
    }

    @Test
    fun phoneAndEmailAreChecked() {
        signIn(MEMBER, "13900000001")
        val bind = start<BindPhoneActivity>()
        // Checks run before any request. An empty current phone stops the code request, and an
        // empty new phone stops the change even with nothing else filled.
        tap(bind.findViewById(R.id.tv_pass_more))
        assertEquals("请输入手机号码", toast())
        tap(bind.findViewById(R.id.tv_change_mobile))
        assertEquals("请输入新手机号码", toast())
        type(bind.findViewById(R.id.tv_name), "13900000001")
        type(bind.findViewById(R.id.tv_verify_code), "000000")
        // A seven-digit new phone is refused before the code is judged. With a full number, the
        // wrong code 000000 is refused, and the account stays unchanged.
        type(bind.findViewById(R.id.tv_new_phone), "1390000")
        tap(bind.findViewById(R.id.tv_change_mobile))
        assertEquals("绑定失败，请输入正确的手机号码", toast())
        type(bind.findViewById(R.id.tv_new_phone), "13900000005")
        tap(bind.findViewById(R.id.tv_change_mobile))
        assertEquals("绑定失败，验证码错误", toast())
        assertEquals("13900000001", GlobalVariables.getInstance().user.account)

        signIn(COMPANY, "13800000001")
        // The call count taken before the loop proves that each of the four malformed addresses,
        // from empty to one with a space, is rejected in the app without a request.
        val sent = server.calls().size
        val mail = start<BindMailActivity>()
        for (address in listOf("", "hr@", "hr@yunfan", "hr yunfan@example.com")) {
            type(mail.findViewById(R.id.ed_mail), address)
            tap(mail.findViewById(R.id.tv_change_mobile))
            assertEquals("请输入正确的邮箱地址", toast())
        }
        assertEquals(sent, server.calls().size)
    }

    @Test
    fun loggingOutEndsChatAndSessionAndOffersTheIdentityChoice() {
        signIn(MEMBER, "13900000001")
        // Logout starts the identity choice and clears the video flag, user, token and chat user,
        // but keeps enabled, the job-seeker identity, at true.
        tap(start<SystemSettingActivity>().findViewById(R.id.tv_logout))
        assertEquals(listOf("SelectIdentityActivity"), started())
        assertFalse(Variable.videoReady)
        assertNull(GlobalVariables.getInstance().user)
        assertNull(GlobalVariables.getInstance().token)
        assertNull(EMClient.getInstance().currentUser)
        assertTrue(GlobalVariables.getInstance().enabled)

        // Reopened as a guest, the screen hides logout, and a row that needs an account shows a
        // login prompt instead of starting a screen.
        val guest = start<SystemSettingActivity>()
        assertEquals(View.GONE, guest.findViewById<View>(R.id.tv_logout).visibility)
        tap(guest.row(R.id.stv_bind_phone))
        assertEquals("请先登录", toast())
        assertEquals(emptyList<String>(), started())
    }

    @Test
    fun aLogInOnAnotherDeviceSignsThisOneOut() {
        signIn(COMPANY, "13800000001")
        start<SystemSettingActivity>()
        // The other-device event is handled through the main looper, so idle must run before the
        // dialog exists. The session is already cleared while the dialog is still showing.
        EMClient.getInstance().simulateLoginOnOtherDevice()
        idle()
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        dialog.view<TextView>("该账号已在其他设备登录")
        assertFalse(Variable.videoReady)
        assertNull(GlobalVariables.getInstance().user)
        assertNull(EMClient.getInstance().currentUser)

        // Confirming the dialog is what starts the identity choice.
        tap(dialog.view("确定"))
        assertEquals(listOf("SelectIdentityActivity"), started())
    }

    @Test
    fun aRefusedTokenTakesHomeToTheIdentityChoice() {
        signIn(MEMBER, "13900000001")
        // After server.userJson for the signed-in account, the stored token is refused: home still
        // sends checkVideoNum and then routes to the identity choice.
        server.userJson(MEMBER, "13900000001")
        start<HomeActivity>()
        assertTrue(server.calls().contains("Api/Video/checkVideoNum"))
        assertTrue(started().contains("SelectIdentityActivity"))
    }
}
