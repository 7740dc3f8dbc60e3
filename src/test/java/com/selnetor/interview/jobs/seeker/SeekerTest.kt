package com.selnetor.interview.jobs.seeker

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.selnetor.interview.AppTest
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.server.BackendStandIn
import com.selnetor.interview.ui.home.HomeActivity
import com.selnetor.interview.ui.me.MeFragment
import com.selnetor.interview.ui.me.resume.edit.EditResumeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The job seeker's own screens, reached from the Me tab of the home screen. */
abstract class SeekerTest : AppTest() {

    /** Logs [account] in, opens the home screen and returns the Me tab's view. */
    fun openMe(account: String): View {
        loginAs(BackendStandIn.MEMBER, account)
        // playing on mobile data was agreed before: the feed's prompt stays out of these screens
        Variable.mobileDataPlayAllowed = true
        val home = start<HomeActivity>()
        while (nextStarted() != null) Unit
        return home.supportFragmentManager.fragments.first { it is MeFragment }.view!!
    }

    fun openEditResume(account: String): EditResumeActivity {
        tap(openMe(account).findViewById(R.id.tv_me_edit))
        return follow()
    }

    /** Builds the activity the app started last, checking its class. */
    inline fun <reified A : Activity> follow(): A {
        val intent = nextStarted()!!
        assertEquals(A::class.java.name, intent.component!!.className)
        return start(intent)
    }

    /** Hands [picker]'s result back to [caller], as the system does when the picker finishes. */
    fun answer(caller: Activity, picker: Activity) {
        assertTrue(picker.isFinishing)
        shadowOf(caller).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
    }

    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun collect(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(root)
        return out
    }

    fun find(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun tapText(root: View, text: String) = tap(find(root, text) ?: error("no \"$text\" in ${texts(root)}"))

    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Taps row [text] of a list screen (SelectListActivity, search results). */
    fun tapRow(activity: Activity, text: String) {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 720, 4000)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { find(it, text) != null }
                ?: error("no row \"$text\" in ${texts(list)}")
        tap(row)
    }

    fun member(account: String): JsonObject =
            server.table("members").map { it.asJsonObject }.first { it.get("account").asString == account }
}
