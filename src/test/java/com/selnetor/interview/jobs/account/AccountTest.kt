package com.selnetor.interview.jobs.account

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnetor.interview.AppTest
import com.selnetor.interview.R
import com.selnetor.interview.app.auth.GlobalVariables
import com.selnetor.interview.ui.login.login.LoginActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Helpers shared by the account jobs' tests (J01-J10, J47-J50). */
abstract class AccountTest : AppTest() {

    /** Lets [seconds] of the main looper's time pass. */
    fun later(seconds: Double) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))

    /** The simple names of the app screens started since the last call, oldest first (system screens left out). */
    fun started(): List<String> = startedIntents().mapNotNull { name(it) }

    /** The intents started since the last call, oldest first (Robolectric hands out the newest first). */
    fun startedIntents(): List<Intent> = generateSequence { nextStarted() }.toList().asReversed()

    fun name(started: Intent?) = started?.component?.className?.substringAfterLast('.')

    /** The user grants what the login button asks for. */
    fun grantLoginPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE)

    /** Chooses the identity and clears any stored session, as a fresh install does. */
    fun fresh(jobSeeker: Boolean) = GlobalVariables.getInstance().run {
        logout()
        enabled = jobSeeker
    }

    /** Logs in on the login screen in password mode. */
    fun logInWithPassword(phone: String, password: String): LoginActivity {
        grantLoginPermissions()
        val login = start<LoginActivity>()
        tap(login.findViewById(R.id.tv_verify_code))
        type(login.findViewById(R.id.tv_name), phone)
        type(login.findViewById(R.id.tv_password), password)
        tap(login.findViewById(R.id.btn_login))
        return login
    }

    fun <V : View> Dialog.view(text: String): V = window!!.decorView.withText(text)!! as V

    /** The view (or the first of its children) showing [text]. */
    fun View.withText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()
}
