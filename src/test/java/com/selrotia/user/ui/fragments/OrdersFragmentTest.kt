/*
 * Checks the Orders tab, tab 2 of HomeActivity, against two orders made with placedOrder, the
 * first of which is moved to out for delivery on the test backend. The list loads asynchronously,
 * so rows are read only once the adapter reports two items. Row texts and the visibility of the
 * track link and status card are compared. A click on the second row must open
 * OrderDetailsActivity with the first order.
 */
package com.selrotia.user.ui.fragments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selrotia.user.R
import com.selrotia.user.data.network.dto.OrderDTO
import com.selrotia.user.ui.activities.HomeActivity
import com.selrotia.user.ui.activities.OrderDetailsActivity
import com.selrotia.user.ui.activities.OrderTest
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class OrdersFragmentTest : OrderTest() {

    @Test
    fun theOrdersTabListsPastOrdersWithTheirStatusAndOpensAnOrdersDetails() {
        val first = placedOrder()
        backend.setOrderStatus(first, "out for delivery")
        val second = placedOrder(null, 302 to mapOf())
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        idle()
        val list = home.supportFragmentManager.fragments.filterIsInstance<OrdersFragment>().single().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The wait is on the adapter count rather than a fixed idle, since the orders arrive
        // asynchronously.
        waitUntil { list.adapter!!.itemCount == 2 }

        val rows = list.rows()
        fun row(i: Int, id: Int) = rows[i].findViewById<TextView>(id)
        // Newest first: row 0 is the second order, still Placed, so it shows its status card and
        // no Track link.
        assertEquals(listOf("Lahori Dhaba", "1 Item", "Placed"), listOf(R.id.textViewName, R.id.textViewItems, R.id.textViewStatus).map { row(0, it).text.toString() })
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(row(0, R.id.textViewTrack).visibility, rows[0].findViewById<View>(R.id.cardViewStatus).visibility))
        assertEquals(listOf("Burger Lab", "2 Items"), listOf(R.id.textViewName, R.id.textViewItems).map { row(1, it).text.toString() })
        // Row 1 is the first order, out for delivery, so Track shows in place of the status card.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(row(1, R.id.textViewTrack).visibility, rows[1].findViewById<View>(R.id.cardViewStatus).visibility))

        rows[1].performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(OrderDetailsActivity::class.java.name, opened.component!!.className)
        // The order arrives as a parcelable under key_order. Its id is the first order's, while
        // the backend's latest is the second, which confirms the newest-first order.
        assertEquals(first, opened.getParcelableExtra<OrderDTO>("key_order")!!.orderId)
        assertEquals(second, backend.latestOrderId())
    }
}
