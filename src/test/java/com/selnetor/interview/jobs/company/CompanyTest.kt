package com.selnetor.interview.jobs.company

import android.app.Activity
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.allen.library.SuperTextView
import com.selnetor.interview.AppTest
import com.selnetor.interview.R
import com.selnetor.interview.server.BackendStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Base64

/** Helpers of the company-side job tests: a company session, pickers run as the user runs them. */
abstract class CompanyTest : AppTest() {

    fun company(account: String = "13800000001") = loginAs(BackendStandIn.COMPANY, account)

    fun clearStarted() {
        while (nextStarted() != null) Unit
    }

    fun View.text(id: Int): String = findViewById<View>(id).let { if (it is SuperTextView) it.rightString else (it as TextView).text.toString() }

    /** The visible texts under [root]. */
    fun texts(root: View): List<String> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        root is TextView && root.text.isNotBlank() -> listOf(root.text.toString())
        else -> emptyList()
    }

    fun dialogTexts(): List<String> = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** Taps the shown text [text] in [root] (its nearest clickable parent). */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else if (v is ViewGroup) (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull() else null
        var v: View = find(root) ?: error("no \"$text\" in ${texts(root)}")
        while (!v.isClickable) v = v.parent as View
        tap(v)
    }

    /** Row [i] of a list, laid out as the screen shows it. */
    fun row(list: RecyclerView, i: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 4000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Runs the screen [caller] opened for a result: [choose] acts in it, and its result goes back to [caller]. */
    fun result(caller: Activity, choose: (Activity) -> Unit) {
        val sent = shadowOf(caller).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(sent.intent.component!!.className) as Class<Activity>, sent.intent).setup().get()
        idle()
        choose(screen)
        shadowOf(caller).receiveResult(sent.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
        clearStarted()
    }

    /** In a list picker: taps row [i]. */
    fun pickRow(i: Int): (Activity) -> Unit = { tap(row(it.findViewById(R.id.recycler_view), i)) }

    /** In the text editor: types [text] and confirms. */
    fun write(text: String): (Activity) -> Unit = {
        type(it.findViewById(R.id.ed_work_content), text)
        shadowOf(it).clickMenuItem(R.id.definite)
    }

    /** In the gallery picker: taps the images named [names] (confirming when it picks several). */
    fun pickImages(vararg names: String): (Activity) -> Unit = { picker ->
        val list = (picker.window.decorView as ViewGroup).let { root -> findList(root)!! }
        val shown = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        names.forEach { list.performItemClick(null, shown.indexOf(it), 0) }
        if (list.choiceMode == ListView.CHOICE_MODE_MULTIPLE) tapText(picker.window.decorView, texts(picker.window.decorView).first { it.startsWith("完成(") })
    }

    private fun findList(v: View): ListView? = if (v is ListView) v
    else if (v is ViewGroup) (0 until v.childCount).asSequence().mapNotNull { findList(v.getChildAt(it)) }.firstOrNull() else null

    /** Puts a small PNG named [name] in the gallery the picker lists. */
    fun photo(activity: Activity, name: String) = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name).writeBytes(Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))

    /** In the area dialog: confirms the first province and city. */
    fun confirmArea() = tapText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
}
