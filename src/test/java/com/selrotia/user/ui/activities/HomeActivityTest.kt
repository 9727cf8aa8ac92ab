/*
 * Shares top-level helpers for driving the home screen and its lists, then tests Home: its tabs
 * and cart bar, the restaurants and categories loaded for the selected address, category
 * filtering, page loading on scroll, and teardown while a request is pending. The list helpers
 * scroll a row into view and run the main looper before reading it, because a RecyclerView binds
 * holders only for laid-out rows. follow reads the next started intent, checks its class and
 * builds that activity.
 */
package com.selrotia.user.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selrotia.AppTest
import com.selrotia.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The home screen as HomeEntryActivity opens it (an address is selected), its restaurants listed. */
fun AppTest.openHome(): HomeActivity {
    selectAddress()
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    // Restaurants load asynchronously; the wait ends once the first page is bound.
    waitUntil { home.list(R.id.recyclerViewRestaurants).adapter!!.itemCount > 0 }
    return home
}

fun Activity.list(id: Int): RecyclerView = findViewById(id)

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The row at [position], scrolled to. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    // Running the main looper lets the scroll's layout pass bind the holder; without it the lookup
    // below can be null and the !! throws.
    shadowOf(Looper.getMainLooper()).idle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The texts the list's rows show in [id], scrolled through. */
fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

fun RecyclerView.tap(position: Int) = row(position).performClick()

/** Starts the screen the [from] screen started last, and waits until [ready] holds on it. */
fun <T : Activity> AppTest.follow(from: Activity, type: Class<T>, ready: (T) -> Boolean): T {
    // Consumes the next intent from the shadow's queue, so two calls read two different starts.
    val intent: Intent = shadowOf(from).nextStartedActivity
    // Fails on the class name before building, so a wrong screen is reported directly rather than
    // as a later timeout.
    assertEquals(type.name, intent.component!!.className)
    val next = Robolectric.buildActivity(type, intent).setup().get()
    waitUntil { ready(next) }
    return next
}

class HomeActivityTest : AppTest() {

    @Test
    fun homeHasFourTabsWithIconsAndNoCartBarWhileTheCartIsEmpty() {
        // Signed in, unlike the guest case below.
        signIn()
        val home = openHome()
        val tabs = home.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Food", "Search", "Orders", "Account"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        (0 until tabs.tabCount).forEach { assertNotNull(tabs.getTabAt(it)!!.icon) }
        // Selecting the Search tab should show the search field once the looper runs.
        tabs.getTabAt(1)!!.select()
        idle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.editTextSearch).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.cardViewCart).visibility)
    }

    @Test
    fun foodTabListsRestaurantsNearTheAddressWithCategories() {
        val home = openHome() // as a guest
        val restaurants = home.list(R.id.recyclerViewRestaurants)
        assertEquals("Home", home.text(R.id.textViewAddress))
        assertEquals("Total 5", home.text(R.id.textViewRestaurantCount)) // Lahore's five, not Karachi's two
        assertEquals("Burger Lab", restaurants.row(0).findViewById<TextView>(R.id.textViewName).text)
        // Names are read by scrolling through every row, so all five are checked even when not all
        // fit on screen.
        assertEquals(listOf("Burgers", "Pizza", "Desi", "Chinese", "Desserts"), home.list(R.id.recyclerViewCategories).texts(R.id.textViewName))
    }

    @Test
    fun tappingACategoryFiltersTheRestaurantsAndTappingItAgainClearsTheFilter() {
        val home = openHome()
        val categories = home.list(R.id.recyclerViewCategories)
        // Refetches the row on each call, since a rebind after a tap may hand back a different
        // view.
        fun pillShown() = categories.row(1).findViewById<View>(R.id.cardViewSelectedName).visibility

        // Row 1 is Pizza; the filter has applied once the count reads Total 1.
        categories.tap(1)
        waitUntil { home.text(R.id.textViewRestaurantCount) == "Total 1" }
        assertEquals("Pizza", home.text(R.id.textViewSelectedCategory))
        assertEquals(listOf("Pizza Point"), home.list(R.id.recyclerViewRestaurants).texts(R.id.textViewName))
        assertEquals(View.VISIBLE, pillShown())

        // Tapping the selected category again clears it: the count returns to five and the label
        // empties.
        categories.tap(1)
        waitUntil { home.text(R.id.textViewRestaurantCount) == "Total 5" }
        assertEquals("", home.text(R.id.textViewSelectedCategory))
        // The pill goes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, pillShown())
    }

    @Test
    fun leavingHomeBeforeItsCategoriesComeBackIsNoCrash() {
        selectAddress()
        // The controller is kept so the lifecycle can be driven by hand after the first page
        // loads.
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        waitUntil { controller.get().list(R.id.recyclerViewRestaurants).adapter!!.itemCount > 0 }
        controller.pause().resume().pause().stop().destroy() // back on home (categories asked anew) and gone at once
        settle() // the categories come to a fragment without a view
    }

    @Test
    fun scrollingToTheEndOfTheListLoadsTheNextPage() {
        val home = openHome()
        val restaurants = home.list(R.id.recyclerViewRestaurants)
        assertEquals(4, restaurants.adapter!!.itemCount) // StubBackend.PAGE_SIZE

        restaurants.scrollToPosition(3)
        // Scrolling past the last of the four rows asks for the next page, which adds the fifth
        // restaurant.
        restaurants.scrollBy(0, 1000)
        waitUntil { restaurants.adapter!!.itemCount == 5 }
        assertEquals("Sweet Tooth", restaurants.row(4).findViewById<TextView>(R.id.textViewName).text)
    }
}
