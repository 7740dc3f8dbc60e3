/*
 * Walks the sign-in flows of both roles across the identity choice, login, first-password and
 * reset screens. Outcomes are read from toasts, the started screens, the GlobalVariables session,
 * the chat user and the server's recorded requests. Most tests begin with fresh, which logs the
 * session out and sets the identity flag, and tests that press the login button first grant its
 * runtime permissions. The login screen has two modes toggled by tv_verify_code: in code mode
 * tv_pass_more requests an SMS code, and in password mode the same view opens the reset screen
 * while tv_password takes the password.
 */
package com.selnetor.interview.jobs.account

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.server.BackendStandIn.COMPANY
import com.selnetor.interview.server.BackendStandIn.MEMBER
import com.selnetor.interview.ui.home.HomeActivity
import com.selnetor.interview.ui.login.forgetpassword.ForgetPasswordActivity
import com.selnetor.interview.ui.login.identity.SelectIdentityActivity
import com.selnetor.interview.ui.login.login.LoginActivity
import com.selnetor.interview.ui.login.login.LoginSetPwdActivity
import com.selnetor.interview.ui.login.login.UserProtocolActivity
import com.selnetor.interview.util.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** J02-J08: identity choice, log in by code and by password, first password, reset, guest, agreements. */
class LoginTest : AccountTest() {

    /**
     * Every view used on the login screen is read as a TextView, which covers the typed fields and
     * the text buttons alike.
     */
    private fun LoginActivity.view(id: Int) = findViewById<TextView>(id)

    /** Types the phone, asks for a code and types the code the stand-in sent. */
    private fun LoginActivity.enterCode(phone: String, role: Int) {
        type(view(R.id.tv_name), phone)
        tap(view(R.id.tv_pass_more))
        type(view(R.id.tv_password), server.smsCode(role, phone))
    }

    @Test
    fun theIdentityChoiceAsksForThePrivacyAgreementFirst() {
        // The privacy dialog appears on the first start, and agreeing hides it. Choosing the
        // company sets enabled to false before the login screen starts.
        fresh(true)
        val choice = start<SelectIdentityActivity>()
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        tap(dialog.view("同意"))
        assertFalse(dialog.isShowing)
        tap(choice.findViewById(R.id.tv_identity_company))
        assertFalse(GlobalVariables.getInstance().enabled)
        assertEquals(listOf("LoginActivity"), started())

        // The agreement is remembered in the login preferences. A second start shows no new
        // dialog, since latestDialog is still the old one, until those preferences are cleared;
        // after that, declining finishes the screen.
        start<SelectIdentityActivity>()
        assertSame(dialog, latestDialog())
        Preferences.getLoginPreferences().edit().clear().commit()
        val declined = start<SelectIdentityActivity>()
        tap(latestDialog()!!.view("不同意"))
        assertTrue(declined.isFinishing)
    }

    @Test
    fun theAgreementsOpenFromLoginAndFromThePrivacyDialog() {
        fresh(true)
        // The agreement link on the login screen opens the user agreement, whose text comes from
        // its string resource.
        tap(start<LoginActivity>().view(R.id.tv_user_protocol))
        val user = start<UserProtocolActivity>(nextStarted())
        assertEquals("用户协议", user.findViewById<TextView>(R.id.tv_public_title).text.toString())
        assertEquals(user.getString(R.string.agreement_user_content), user.findViewById<TextView>(R.id.tv_agreement_content).text.toString())

        start<SelectIdentityActivity>()
        val desc = latestDialog()!!.findViewById<TextView>(R.id.tv_desc)
        // The privacy title inside the dialog text carries a ClickableSpan. Clicking the span at
        // the title's first character opens the privacy policy screen.
        val at = desc.text.indexOf("《隐私政策》")
        (desc.text as Spanned).getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(desc)
        val privacy = start<UserProtocolActivity>(nextStarted())
        assertEquals("隐私政策", privacy.findViewById<TextView>(R.id.tv_public_title).text.toString())
        assertEquals(privacy.getString(R.string.agreement_privacy_content), privacy.findViewById<TextView>(R.id.tv_agreement_content).text.toString())
    }

    @Test
    fun aCodeLogInSignsInToChatAndGoesHome() {
        fresh(true)
        grantLoginPermissions()
        val login = start<LoginActivity>()
        login.enterCode("13900000001", MEMBER)
        // A member's code request sends the phone, send_type login and role_type 1.
        assertEquals(listOf("13900000001", "login", "1"), server.lastParams("Api/Sms/sendVerify")!!.run { listOf(get("account"), get("send_type"), get("role_type")) })
        tap(login.view(R.id.btn_login))

        // A code login goes straight home, sets the video flag, stores the token held in members
        // row 0 and signs chat in as m1.
        assertEquals(listOf("HomeActivity"), started())
        assertTrue(Variable.videoReady)
        val session = GlobalVariables.getInstance()
        assertEquals("13900000001", session.user.account)
        assertEquals(server.table("members")[0].asJsonObject["token"].asString, session.token)
        assertEquals("m1", EMClient.getInstance().currentUser)
    }

    @Test
    fun aPasswordLogInSendsItsMd5() {
        fresh(false)
        val login = logInWithPassword("13800000001", "abc123")
        assertEquals("密码登录", login.view(R.id.tv_public_title).text.toString())
        // A company password login does not send the typed text. The request holds a 32-hex-digit
        // digest, and chat then signs in as c1.
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", server.lastParams("Api/Company/login")!!["password"])
        assertEquals(listOf("HomeActivity"), started())
        assertEquals("c1", EMClient.getInstance().currentUser)

        // Tapping the mode toggle again leaves password mode, switching the title and the
        // tv_pass_more label back to code login.
        tap(login.view(R.id.tv_verify_code))
        assertEquals("验证码登录", login.view(R.id.tv_public_title).text.toString())
        assertEquals("获取验证码", login.view(R.id.tv_pass_more).text.toString())
    }

    @Test
    fun aNewPhoneSetsItsPasswordOnTheFirstLogIn() {
        fresh(false)
        grantLoginPermissions()
        val login = start<LoginActivity>()
        // A code login for this new company phone yields a user with isFirst 1 and routes to
        // first-password setting instead of home.
        login.enterCode("13800000009", COMPANY)
        tap(login.view(R.id.btn_login))
        assertEquals(listOf("LoginSetPwdActivity"), started())
        assertEquals(1, GlobalVariables.getInstance().user.isFirst)

        val setPwd = start<LoginSetPwdActivity>()
        type(setPwd.findViewById(R.id.et_password), "pass99")
        type(setPwd.findViewById(R.id.et_re_password), "pass99")
        // Setting the password clears isFirst to 0 and goes home, and the later password login
        // proves the password was stored.
        tap(setPwd.findViewById(R.id.btn_ok))
        assertEquals("密码设置成功", toast())
        assertEquals(listOf("HomeActivity"), started())
        assertEquals(0, GlobalVariables.getInstance().user.isFirst)

        logInWithPassword("13800000009", "pass99")
        assertEquals(listOf("HomeActivity"), started())
    }

    @Test
    fun aForgottenPasswordIsResetByCodeThenLogsIn() {
        fresh(true)
        val login = start<LoginActivity>()
        // In password mode, tv_pass_more opens the reset screen rather than requesting a code.
        tap(login.view(R.id.tv_verify_code))
        tap(login.view(R.id.tv_pass_more))
        assertEquals(listOf("ForgetPasswordActivity"), started())

        val forget = start<ForgetPasswordActivity>()
        type(forget.findViewById(R.id.tv_name), "13900000002")
        tap(forget.findViewById(R.id.tv_pass_more))
        // The reset requests its code with send_type retrieve.
        assertEquals("retrieve", server.lastParams("Api/Sms/sendVerify")!!["send_type"])
        type(forget.findViewById(R.id.tv_password), server.smsCode(MEMBER, "13900000002"))
        type(forget.findViewById(R.id.et_password), "reset77")
        type(forget.findViewById(R.id.et_re_password), "reset77")
        tap(forget.findViewById(R.id.btn_ok))
        assertEquals("密码设置成功", toast())
        // A successful reset starts the login screen and finishes itself.
        assertEquals(listOf("LoginActivity"), started())
        assertTrue(forget.isFinishing)

        logInWithPassword("13900000002", "reset77")
        assertEquals(listOf("HomeActivity"), started())
    }

    @Test
    fun aGuestBrowsesSmallPagesAndIsAskedToLogIn() {
        fresh(true)
        // Skipping login goes home as a guest, with no video flag and with loginkey set to true in
        // the login preferences.
        tap(start<LoginActivity>().view(R.id.tv_jump_login))
        assertEquals(listOf("HomeActivity"), started())
        assertFalse(Variable.videoReady)
        assertTrue(Preferences.getLoginPreferences().getBoolean("loginkey", false))

        val home = start<HomeActivity>()
        // A guest's home asks for pages of 5 videos and does not call checkVideoNum.
        assertEquals("5", server.lastParams("Api/Video/getVideo")!!["page_size"])
        assertFalse(server.calls().contains("Api/Video/checkVideoNum"))
        val tabs = home.findViewById<ViewGroup>(R.id.navigation).getChildAt(0) as ViewGroup
        tap(tabs.getChildAt(2))
        assertEquals("请先登录", toast())
        // Draining started here keeps whatever tab 2 started out of the next assertion, which must
        // see just the screen started by tab 4.
        started()
        tap(tabs.getChildAt(4))
        assertEquals(listOf("LoginActivity"), started())
    }

    @Test
    fun logInChecksItsFieldsAndShowsTheRefusals() {
        fresh(true)
        grantLoginPermissions()
        val login = start<LoginActivity>()
        // Field checks run in this order: an empty phone, then a phone too short to send to (139),
        // then an empty code, then the wrong code 000000.
        tap(login.view(R.id.tv_pass_more))
        assertEquals("请输入手机号码", toast())
        type(login.view(R.id.tv_name), "139")
        tap(login.view(R.id.tv_pass_more))
        assertEquals("短信发送失败,请输入正确的手机号码", toast())
        type(login.view(R.id.tv_name), "13900000003")
        tap(login.view(R.id.btn_login))
        assertEquals("请输入验证码", toast())
        type(login.view(R.id.tv_password), "000000")
        tap(login.view(R.id.btn_login))
        assertEquals("登录失败，验证码错误", toast())

        // The same checks apply in password mode, where the wrong password abc124 is refused. None
        // of these attempts starts a screen or leaves a session or video flag behind.
        tap(login.view(R.id.tv_verify_code))
        type(login.view(R.id.tv_name), "13900000003")
        tap(login.view(R.id.btn_login))
        assertEquals("请输入密码", toast())
        type(login.view(R.id.tv_password), "abc124")
        tap(login.view(R.id.btn_login))
        assertEquals("登录失败，账号或密码错误", toast())
        assertEquals(emptyList<String>(), started())
        assertFalse(Variable.videoReady)
        assertNull(GlobalVariables.getInstance().user)
    }

    @Test
    fun theCodeButtonCountsDownSixtySeconds() {
        fresh(true)
        val login = start<LoginActivity>()
        val button = login.view(R.id.tv_pass_more)
        type(login.view(R.id.tv_name), "13900000001")
        // Requesting a code disables the button and shows 60s. One second later it reads 59s, and
        // after 65 more seconds the label and the enabled state return.
        tap(button)
        assertEquals("60s", button.text.toString())
        assertFalse(button.isEnabled)
        later(1.0)
        assertEquals("59s", button.text.toString())
        later(65.0)
        assertEquals("获取验证码", button.text.toString())
        assertTrue(button.isEnabled)

        // Switching to password mode mid-countdown resets the button to its enabled
        // forgot-password label. The two further seconds show that the running countdown no longer
        // writes over it.
        tap(button)
        later(1.0)
        tap(login.view(R.id.tv_verify_code))
        later(2.0)
        assertEquals("忘记密码？", button.text.toString())
        assertTrue(button.isEnabled)
    }

    @Test
    fun aNewPasswordNeedsSixCharactersLettersAndDigitsTwice() {
        fresh(true)
        // Each rejected password must be caught in the app, so the call count taken before the
        // loop must not grow.
        val sent = server.calls().size
        val screen = start<LoginSetPwdActivity>()
        // The cases run in order: fewer than 6 characters, letters only, digits only, then two
        // entries that differ (abc123 against abc124).
        for ((password, again, message) in listOf(Triple("ab12", "ab12", "密码至少为6位"),
                Triple("abcdef", "abcdef", "密码需为字母和数字的组合"), Triple("123456", "123456", "密码需为字母和数字的组合"),
                Triple("abc123", "abc124", "两次输入的密码不一致"))) {
            type(screen.findViewById(R.id.et_password), password)
            type(screen.findViewById(R.id.et_re_password), again)
            tap(screen.findViewById(R.id.btn_ok))
            assertEquals(message, toast())
        }
        assertEquals(sent, server.calls().size)
    }

    @Test
    fun aResetChecksThePhoneAndTheCode() {
        fresh(true)
        val forget = start<ForgetPasswordActivity>()
        // Each missing or wrong field gives its own toast: an empty phone, the unregistered
        // 13900000007 refused on sending, a missing code, then a wrong code alongside valid new
        // passwords. No screen is started by any of them.
        tap(forget.findViewById(R.id.btn_ok))
        assertEquals("请输入手机号", toast())
        type(forget.findViewById(R.id.tv_name), "13900000007")
        tap(forget.findViewById(R.id.tv_pass_more))
        assertEquals("短信发送失败,该手机号码未注册", toast())
        tap(forget.findViewById(R.id.btn_ok))
        assertEquals("请输入验证码", toast())
        type(forget.findViewById(R.id.tv_name), "13900000003")
        type(forget.findViewById(R.id.tv_password), "000000")
        type(forget.findViewById(R.id.et_password), "reset88")
        type(forget.findViewById(R.id.et_re_password), "reset88")
        tap(forget.findViewById(R.id.btn_ok))
        assertEquals("验证码错误", toast())
        assertEquals(emptyList<String>(), started())
    }
}
