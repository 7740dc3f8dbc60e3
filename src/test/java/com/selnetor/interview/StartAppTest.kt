package com.selnetor.interview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnetor.interview.ui.login.identity.SelectIdentityActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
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
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
                .setup().get()
        show(splash, "splash")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val next = nextStarted()!!
        assertEquals(SelectIdentityActivity::class.java.name, next.component!!.className)
        show(Robolectric.buildActivity(SelectIdentityActivity::class.java, next).setup().get().also { idle() }, "first_screen")
    }

    /** Prints the screen's visible texts and saves it as a PNG under target/screenshots/. */
    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[$name] ${activity.javaClass.simpleName}: ${texts.joinToString(" | ")} -> ${out.path}")
    }
}
