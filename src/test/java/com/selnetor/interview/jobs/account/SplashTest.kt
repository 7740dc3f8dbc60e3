/*
 * Checks the splash screen for each advert layout and for no advert, along with the screen it
 * routes to next. Each test chooses which seeded adverts sit on the splash position, sets the
 * stored login with loginAs or fresh, starts FlashActivity and advances the main looper with
 * later. While an advert shows, nothing starts after a second, and a tap, the video's end or the
 * skip button moves on. With no advert, the stored user picks the next screen once that second
 * passes.
 */
package com.selnetor.interview.jobs.account

import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.hyphenate.chat.EMClient
import com.selnetor.interview.R
import com.selnetor.interview.app.Variable
import com.selnetor.interview.server.BackendStandIn.COMPANY
import com.selnetor.interview.server.BackendStandIn.MEMBER
import com.selnetor.interview.ui.lunch.FlashActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J01: the splash ad (one image, banner, video, none), the skip button and the routing by login state. */
class SplashTest : AccountTest() {

    /** Puts the seeded adverts given (1 = one image, 2 = banner of three, 3 = video) on the splash position. */
    private fun splashAds(vararg ids: String) = listOf("1", "2", "3").forEach { server.moveAdvert(it, if (it in ids) 1 else 9) }

    @Test
    fun tappingTheOneImageAdOpensItsPageOverHome() {
        splashAds("1")
        loginAs(MEMBER, "13900000001")
        val splash = start<FlashActivity>()
        later(1.0)
        assertEquals(emptyList<String>(), started())
        assertEquals("m1", EMClient.getInstance().currentUser)

        // Tapping the image starts home and then a screen carrying the ad's link in jump_text, in
        // that order, and finishes the splash.
        tap(splash.findViewById<View>(R.id.iv_main))
        val (home, web) = startedIntents()
        assertEquals("HomeActivity", name(home))
        assertEquals("https://www.example.com/spring", web.getStringExtra("jump_text"))
        assertTrue(server.calls().containsAll(listOf("Api/Index/getAdvert", "Api/Member/checkIsExpired")))
        assertTrue(splash.isFinishing)
        assertTrue(Variable.videoReady)
    }

    @Test
    fun theBannerPagesEveryTwoSecondsAndAPageTapOpensItsLink() {
        splashAds("2")
        fresh(true)
        val splash = start<FlashActivity>()
        val banner = splash.findViewById<View>(R.id.mzbanner) as ViewGroup
        val pager = banner.getChildAt(0) as ViewPager
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.iv_main).visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.tv_jump).visibility)
        val first = pager.currentItem
        // The banner pages every two seconds, so 2.1 seconds moves it exactly one page.
        later(2.1)
        assertEquals(first + 1, pager.currentItem)
        assertEquals(emptyList<String>(), started())

        tap(pager.getChildAt(0))
        // Without a session, the banner tap starts the identity choice before the link screen.
        val (choice, web) = startedIntents()
        assertEquals("SelectIdentityActivity", name(choice))
        assertEquals("https://www.example.com/banner", web.getStringExtra("jump_text"))
    }

    @Test
    fun theVideoAdMovesOnAtItsEndOrOnSkip() {
        splashAds("3")
        loginAs(COMPANY, "13800000001")
        assertEquals(View.VISIBLE, start<FlashActivity>().findViewById<View>(R.id.nop_play).visibility)
        later(1.0)
        assertEquals(emptyList<String>(), started())
        // The video's completion callback is invoked directly, and idle lets the app handle it.
        // The company then routes home after the company checkIsExpired call.
        GSYVideoManager.instance().listener().onAutoCompletion()
        idle()
        assertEquals(listOf("HomeActivity"), started())
        assertTrue(server.calls().contains("Api/Company/checkIsExpired"))

        val skipped = start<FlashActivity>()
        later(1.0)
        assertEquals(emptyList<String>(), started())
        tap(skipped.findViewById<View>(R.id.tv_jump))
        assertEquals(listOf("HomeActivity"), started())
    }

    @Test
    fun withoutAnAdTheStoredLoginDecidesTheNextScreen() {
        splashAds()
        // With no ad, isFirst 1 sends the member to first-password setting. A session for
        // 13900000003 is instead sent to the identity choice with no video flag.
        loginAs(MEMBER, "13900000001").isFirst = 1
        start<FlashActivity>()
        later(1.0)
        assertEquals(listOf("LoginSetPwdActivity"), started())

        loginAs(MEMBER, "13900000003")
        start<FlashActivity>()
        later(1.0)
        assertEquals(listOf("SelectIdentityActivity"), started())
        assertFalse(Variable.videoReady)

        // After userJson the company's stored login is refused and leads to the identity choice,
        // while the same login without it goes home.
        loginAs(COMPANY, "13800000002")
        server.userJson(COMPANY, "13800000002")
        start<FlashActivity>()
        later(1.0)
        assertEquals(listOf("SelectIdentityActivity"), started())

        loginAs(COMPANY, "13800000002")
        start<FlashActivity>()
        later(1.0)
        assertEquals(listOf("HomeActivity"), started())
    }
}
