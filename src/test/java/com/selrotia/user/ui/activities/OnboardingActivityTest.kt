/*
 * Checks onboarding's two pages: Next moves to the second page, where sign-up and sign-in cards
 * replace Next; sign-up leads to home entry and sign-in to the sign-in screen.
 */
package com.selrotia.user.ui.activities

import androidx.viewpager2.widget.ViewPager2
import com.selrotia.AppTest
import com.selrotia.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class OnboardingActivityTest : AppTest() {

    @Test
    fun nextShowsSecondPageWhoseCardsOpenHomeEntryAndSignIn() {
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        val next = onboarding.findViewById<android.view.View>(R.id.cardViewNext)
        val signUp = onboarding.findViewById<android.view.View>(R.id.cardViewSignUp)
        val signIn = onboarding.findViewById<android.view.View>(R.id.cardViewSignIn)
        // The sign-up card is not shown while the first page is.
        assertFalse(signUp.isShown)
        next.performClick()
        idle()
        assertEquals(1, onboarding.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertFalse(next.isShown)
        assertTrue(signUp.isShown && signIn.isShown)
        signUp.performClick()
        // Sign-up opens home entry, not a separate sign-up screen.
        assertEquals(HomeEntryActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
        signIn.performClick()
        assertEquals(SignInActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
    }
}
