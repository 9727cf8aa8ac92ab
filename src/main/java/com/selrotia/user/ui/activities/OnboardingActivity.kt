/*
 * Runs a two-page onboarding pager with dot indicators, where the bottom buttons change with the
 * page. Next appears only on page 0 and moves to page 1, where sign-up and sign-in take its place.
 * Sign-up sets the guest flag and opens HomeEntryActivity, and sign-in opens SignInActivity.
 */
package com.selrotia.user.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.ui.adapters.ViewPagerAdapter
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.R
import com.selrotia.user.ui.fragments.Onboarding1Fragment
import com.selrotia.user.ui.fragments.Onboarding2Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_onboarding.*

class OnboardingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        setupViewPager()

        cardViewNext.setOnClickListener {
            viewPager.currentItem = 1
        }

        cardViewSignUp.setOnClickListener {
            // No finish call follows, so onboarding stays in the back stack under the home screen.
            SharedPrefs.isGuestLoggedIn = true
            startActivity(Intent(this, HomeEntryActivity::class.java))
        }

        cardViewSignIn.setOnClickListener {
            startActivity(SignInActivity.getIntent(this))
        }
    }

    private fun setupViewPager() {
        viewPager.apply {
            // With only two pages, a limit of 2 keeps both fragments alive at once.
            offscreenPageLimit = 2
            val viewPagerAdapter = ViewPagerAdapter(this@OnboardingActivity)
            viewPagerAdapter.addFragment(Onboarding1Fragment.instance)
            viewPagerAdapter.addFragment(Onboarding2Fragment.instance)
            adapter = viewPagerAdapter
        }
        // Creates one dot tab per adapter page and refreshes the tabs when the adapter changes;
        // page changes triggered by a tab are smooth-scrolled.
        TabLayoutMediator(
            tabLayoutDots,
            viewPager,
            true,
            true
        ) { tab, position ->
            configureTab(tab, position)
        }.attach()

        viewPager.apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // This runs for swipes as well as for the Next button, so the visible buttons
                    // always match the selected page.
                    cardViewNext.isVisible = position == 0
                    cardViewSignUp.isVisible = position == 1
                    cardViewSignIn.isVisible = position == 1
                }
            })
        }
    }

    // The body is empty, so each dot tab keeps the default look from the layout.
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
    }
}
