/*
 * Tabbed home screen in which subclasses supply the tab count, fragments, titles and icons.
 * onCreate loads activity_home through BaseActivity's wrapping setContentView. It then fills a
 * ViewPager2 adapter with one fragment per tab and links the pager to the TabLayout with
 * TabLayoutMediator. Swiping is disabled, so pages change only through tab taps or setSelectedTab.
 */
package com.selrotia.core.ui.activities

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.selrotia.core.R
import com.selrotia.core.ui.adapters.ViewPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Simply, if the app has a home screen with some tabs, this should be your starter
 */

abstract class BaseHomeActivity : BaseActivity() {

    lateinit var viewPagerAdapter: ViewPagerAdapter

    abstract fun getTabSize(): Int
    abstract fun getTabIcon(position: Int): Int
    abstract fun getFragment(position: Int): Fragment
    abstract fun getTabTitle(position: Int): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setupViewPager()
    }

    fun setSelectedTab(position: Int) {
        findViewById<ViewPager2>(R.id.viewPager).currentItem = position
    }

    fun setupViewPager() {
        findViewById<ViewPager2>(R.id.viewPager)?.isUserInputEnabled = false
        viewPagerAdapter = ViewPagerAdapter(this)
        // Fragments are added in index order, so pager position i shows getFragment(i).
        for (i in 0 until getTabSize()) {
            viewPagerAdapter.addFragment(getFragment(i))
        }

        findViewById<ViewPager2>(R.id.viewPager)?.adapter = viewPagerAdapter
        // The limit equals the tab count so every page is kept once created. The guard is there
        // because ViewPager2 rejects a limit of 0.
        if (getTabSize() > 0) findViewById<ViewPager2>(R.id.viewPager)?.offscreenPageLimit = getTabSize()
        // The flags turn on refresh when the adapter changes and turn off smooth scrolling, so a
        // tab tap jumps straight to its page.
        val mediator = TabLayoutMediator(
            findViewById<TabLayout>(R.id.tabLayout), findViewById<ViewPager2>(R.id.viewPager), true, false
        ) { tab, position ->
            tab.text = getTabTitle(position)
            tab.icon = ContextCompat.getDrawable(this, getTabIcon(position))
        }
        // Tabs are only created and synced with the pager after attach.
        mediator.attach()
    }
}
