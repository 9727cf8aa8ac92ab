/*
 * Checks the restaurant details screen opened from the home list's first restaurant: its header,
 * distance, featured items and menu sections, and the screens it leads to. `openBurgerLab` returns
 * the screen only once its loading overlay is gone and the distance row shows. The menu items and
 * reviews screens are reached the same way, by tapping and then following the started intent until
 * their lists have rows. One test checks how the location DTO handles null coordinates through
 * Moshi.
 */
package com.selrotia.user.ui.activities

import android.view.View
import com.selrotia.AppTest
import com.selrotia.user.R
import com.selrotia.user.data.network.dto.RestaurantDetailDTO
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Restaurant details (opened from the Food tab) and the screens it leads to: menu items, reviews. */
class RestaurantDetailsActivityTest : AppTest() {

    /**
     * Uses the first row of the home restaurant list, which the expected values treat as Burger
     * Lab.
     */
    private fun openBurgerLab(): RestaurantDetailsActivity {
        val home = openHome()
        home.list(R.id.recyclerViewRestaurants).tap(0)
        return follow(home, RestaurantDetailsActivity::class.java) {
            // The screen counts as ready only when the overlay is hidden and the distance is
            // visible, so the asserts never read half-loaded views.
            it.findViewById<View>(R.id.viewOverlay).visibility == View.GONE && it.findViewById<View>(R.id.viewDistance).visibility == View.VISIBLE
        }
    }

    @Test
    fun detailsShowTheRestaurantItsDistanceAndLeadToItsFeaturedItems() {
        val details = openBurgerLab()
        assertEquals("Burger Lab", details.text(R.id.textViewTitle))
        assertEquals("4.0", details.text(R.id.textViewRating))
        assertEquals("3 Ratings", details.text(R.id.textViewRatingCount))
        assertEquals("Burgers", details.text(R.id.textViewCategories))
        assertEquals("Open until 11:30 PM", details.text(R.id.textViewOpenStatus))
        assertEquals("1 km", details.text(R.id.textViewDistance)) // 1035 m from the address, by the Distance Matrix
        assertEquals(listOf("Classic Beef Burger", "Loaded Fries"), details.list(R.id.recyclerViewFeaturedItems).texts(R.id.textViewTitle))
        assertEquals(listOf("Burgers", "Sides"), details.list(R.id.recyclerViewMenu).texts(R.id.textViewTitle))
        // Each menu section reports two items, shown as two zero-padded digits.
        assertEquals(listOf("02", "02"), details.list(R.id.recyclerViewMenu).texts(R.id.textViewCount))

        details.list(R.id.recyclerViewFeaturedItems).tap(1)
        // Tapping a featured item starts the variations screen, which is checked by class name
        // only and never built.
        assertEquals(VariationsActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLocationWithoutCoordinatesReadsAndWritesAsNulls() {
        // `serializeNulls` makes the null fields get written out rather than dropped, so the round
        // trip gives back the same JSON string.
        val adapter = Moshi.Builder().build().adapter(RestaurantDetailDTO.LocationDTO::class.java).serializeNulls()
        val json = """{"latitude":null,"longitude":null}"""
        assertEquals(json, adapter.toJson(adapter.fromJson(json)))
    }

    @Test
    fun menuItemsListTheSectionsItemsWithPricesAndOpenTheirVariations() {
        val details = openBurgerLab()
        details.list(R.id.recyclerViewMenu).tap(0)
        val menu = follow(details, MenuItemsActivity::class.java) { it.list(R.id.recyclerView).adapter!!.itemCount > 0 }
        assertEquals("Burgers", menu.text(R.id.textViewTitle))
        // Items are numbered by their position within the section.
        assertEquals(listOf("#1. Classic Beef Burger", "#2. Crispy Chicken Burger"), menu.list(R.id.recyclerView).texts(R.id.textViewTitle))
        assertEquals(listOf("Rs 650", "Rs 550"), menu.list(R.id.recyclerView).texts(R.id.textViewPrice))

        menu.list(R.id.recyclerView).tap(1)
        assertEquals(VariationsActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
    }

    @Test
    fun reviewsShowTheAverageTheCountPerStarAndTheReviews() {
        val details = openBurgerLab()
        details.findViewById<View>(R.id.viewRatingInfo).performClick()
        val reviews = follow(details, ReviewsActivity::class.java) { it.list(R.id.recyclerView).adapter!!.itemCount > 0 }
        assertEquals("Burger Lab", reviews.text(R.id.textViewTitle))
        assertEquals("4.0", reviews.text(R.id.textViewRating))
        assertEquals("3 Ratings", reviews.text(R.id.textViewRatingCount))
        // One rating each at 5, 4 and 3 stars averages (5 + 4 + 3) / 3 = 4.0 and counts as 3
        // ratings.
        assertEquals(listOf("1", "1", "1", "0", "0"), listOf(R.id.textViewFiveStarCount, R.id.textViewFourStarCount,
            R.id.textViewThreeStarCount, R.id.textViewTwoStarCount, R.id.textViewOneStarCount).map { reviews.text(it) })
        val list = reviews.list(R.id.recyclerView)
        assertEquals(listOf("Usman Tariq", "Sana Malik", "Bilal Ahmed"), list.texts(R.id.textViewName)) // newest first
        // The short names are the initials of the first and last name.
        assertEquals(listOf("UT", "SM", "BA"), list.texts(R.id.textViewShortName))
        // A review with no text hides its text view instead of showing an empty line.
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.textViewReview).visibility) // no text
        assertEquals("Great burgers, fries were a bit cold.", list.texts(R.id.textViewReview)[1])
    }
}
