/*
 * Boots the launcher activity named in the manifest and runs five seconds of main-looper time. It
 * then checks that the splash starts SelectIdentityActivity when nobody is logged in. Each screen
 * it reaches, including the dialog over the first one, goes to show, which gathers the visible
 * texts and draws the decor view into a PNG. Native graphics mode lets that drawing produce real
 * pixels.
 */
package com.selnetor.interview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.selnetor.interview.ui.login.identity.SelectIdentityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The app's start (README): the launcher activity of the manifest, against the backend stand-in,
 * runs its splash; the screen it reaches is printed (its texts) and drawn to target/screenshots/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest : AppTest() {

    @Test
    fun splashLeadsToIdentityChoiceWhenNoOneIsLoggedIn() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class comes from the launch intent, so the test follows whichever activity the
        // manifest marks as launcher. The unchecked cast is needed to build it.
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
                .setup().get()
        show(splash, "splash")
        // This advances the main looper's clock by five seconds, running the delayed tasks the
        // splash queued within that span.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // startActivity is only recorded, so the next screen is built by hand from the recorded
        // intent.
        val next = nextStarted()!!
        assertEquals(SelectIdentityActivity::class.java.name, next.component!!.className)
        val first = Robolectric.buildActivity(SelectIdentityActivity::class.java, next).setup().get().also { idle() }
        show(first.window, "first_screen", first.javaClass.simpleName)
        // the privacy dialog stands over it until the user agrees
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        show(dialog.window!!, "first_screen_dialog", dialog.javaClass.simpleName)
    }

    private fun show(activity: Activity, name: String) = show(activity.window, name, activity.javaClass.simpleName)

    /** Prints the window's visible texts and saves it as a PNG under target/screenshots/. */
    private fun show(window: Window, name: String, title: String) {
        val root = window.decorView
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            // A hidden view is skipped together with its whole subtree. Only non-blank TextView
            // texts are collected, which includes buttons and edit fields.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        // This uses the decor view's laid-out size from setup(), because createBitmap needs a
        // width and height above zero.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png")
        // The screenshots folder is created relative to the working directory when it is missing.
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[$name] $title: ${texts.joinToString(" | ")} -> ${out.path}")
    }
}
