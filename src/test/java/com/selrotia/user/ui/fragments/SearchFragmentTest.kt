/*
 * Tests the Search tab of the home screen: typing, results, and the recent-searches list stored as
 * RecentSearch rows in Realm. openSearch seeds the given searches with creation dates a minute
 * apart, opens home and selects tab 1. type sets the text and advances the looper past the
 * debounce. Results still arrive asynchronously, so tests then wait for the results list to show.
 * Choosing a result records the query, clears the box and brings the recent list back.
 */
package com.selrotia.user.ui.fragments

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.selrotia.AppTest
import com.selrotia.user.R
import com.selrotia.user.data.local.RecentSearch
import com.selrotia.user.ui.activities.HomeActivity
import com.selrotia.user.ui.activities.RestaurantDetailsActivity
import com.selrotia.user.ui.activities.list
import com.selrotia.user.ui.activities.openHome
import com.selrotia.user.ui.activities.row
import com.selrotia.user.ui.activities.tap
import com.selrotia.user.ui.activities.texts
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

class SearchFragmentTest : AppTest() {

    private fun openSearch(vararg recent: String): HomeActivity {
        Realm.getDefaultInstance().executeTransaction { realm -> // oldest first, a minute apart
            recent.forEachIndexed { i, text ->
                realm.copyToRealmOrUpdate(RecentSearch().apply { this.text = text; createdDate = Date(System.currentTimeMillis() - (recent.size - i) * 60_000L) })
            }
        }
        val home = openHome()
        home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idle()
        return home
    }

    private fun HomeActivity.type(text: String) {
        findViewById<EditText>(R.id.editTextSearch).setText(text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350)) // the debounce
    }

    /**
     * True only for VISIBLE, so GONE and INVISIBLE both read as not shown.
     */
    private fun HomeActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun HomeActivity.results() = list(R.id.recyclerViewSearchResults)

    private fun HomeActivity.recent() = list(R.id.recyclerViewRecentSearches)

    private fun HomeActivity.recentTitles() = recent().texts(R.id.textViewTitle)

    /** Searches [text] and opens the first restaurant found. */
    private fun HomeActivity.choose(text: String) {
        type(text)
        waitUntil { shown(R.id.recyclerViewSearchResults) }
        results().tap(0)
        idle()
        assertEquals(RestaurantDetailsActivity::class.java.name, shadowOf(this).nextStartedActivity.component!!.className)
    }

    @Test
    fun choosingASearchResultOpensTheRestaurantAndKeepsTheQuery() {
        val home = openSearch()
        // With no recent searches stored, the placeholder shows.
        assertEquals(true, home.shown(R.id.viewPlaceholder))
        home.type("piz")
        waitUntil { home.shown(R.id.recyclerViewSearchResults) }
        assertEquals(listOf("Pizza Point"), home.results().texts(R.id.textViewName))

        home.results().tap(0)
        idle()
        assertEquals(RestaurantDetailsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // After choosing, the box is empty and the recent list shows the query just used.
        assertEquals("", home.findViewById<EditText>(R.id.editTextSearch).text.toString())
        assertEquals(true, home.shown(R.id.viewRecentSearches))
        assertEquals(listOf("piz"), home.recentTitles())
    }

    @Test
    fun fewerThanThreeCharactersShowTheDefaultViewWithoutSearching() {
        val home = openSearch()
        // Two characters are under the three-character minimum. The sleep and idle give a search
        // time to show up if one had run.
        home.type("pi")
        Thread.sleep(300)
        idle()
        assertEquals(false, home.shown(R.id.recyclerViewSearchResults))
        assertEquals(true, home.shown(R.id.viewDefault))

        home.type("pizza")
        waitUntil { home.shown(R.id.recyclerViewSearchResults) }
        assertEquals(false, home.shown(R.id.viewDefault))

        // Set without idling, the short text hides the results at once, before any debounce.
        home.findViewById<EditText>(R.id.editTextSearch).setText("pi")
        assertEquals(false, home.shown(R.id.recyclerViewSearchResults))
        assertEquals(true, home.shown(R.id.viewDefault))
    }

    @Test
    fun recentSearchesAreNewestFirstWithoutDuplicatesAndTenAtMost() {
        val older = (1..9).map { "old $it" }
        // Nine old entries with burger inserted sixth, ten in all, with the last argument the
        // newest.
        val home = openSearch(*(older.take(5) + "burger" + older.drop(5)).toTypedArray())
        // The list shows the newest first, so it reads in reverse of the arguments.
        assertEquals(listOf("old 9", "old 8", "old 7", "old 6", "burger", "old 5", "old 4", "old 3", "old 2", "old 1"), home.recentTitles())

        home.choose("burger") // already there: moves to the top, once
        assertEquals(listOf("burger", "old 9", "old 8", "old 7", "old 6", "old 5", "old 4", "old 3", "old 2", "old 1"), home.recentTitles())

        home.choose("pizza") // new: the oldest falls off the list
        assertEquals(listOf("pizza", "burger", "old 9", "old 8", "old 7", "old 6", "old 5", "old 4", "old 3", "old 2"), home.recentTitles())
    }

    @Test
    fun aRecentSearchCanBeSearchedAgainOrDeleted() {
        val home = openSearch("pizza", "burger")
        // Row 0 is burger, the newest. Tapping it fills the box, and the debounce must still pass
        // before results load.
        home.recent().tap(0)
        assertEquals("burger", home.findViewById<EditText>(R.id.editTextSearch).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
        waitUntil { home.shown(R.id.recyclerViewSearchResults) }
        assertEquals(listOf("Burger Lab"), home.results().texts(R.id.textViewName))

        // Clearing the box brings the recent list back, so its delete buttons can be used.
        home.findViewById<EditText>(R.id.editTextSearch).setText("")
        home.recent().row(0).findViewById<View>(R.id.imageViewDelete).performClick()
        idle()
        assertEquals(listOf("pizza"), home.recentTitles())
        home.recent().row(0).findViewById<View>(R.id.imageViewDelete).performClick()
        idle()
        // Deleting the last entry hides the recent list and shows the placeholder again.
        assertEquals(true, home.shown(R.id.viewPlaceholder))
        assertEquals(false, home.shown(R.id.viewRecentSearches))
    }
}
