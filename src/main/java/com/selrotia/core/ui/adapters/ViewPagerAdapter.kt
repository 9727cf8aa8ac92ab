/*
 * A ViewPager2 adapter that pages through fragments in the order they were added.
 */
package com.selrotia.core.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private val fragments = mutableListOf<Fragment>()

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the very instance passed to addFragment. A position at or beyond the list size
     * throws.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}
