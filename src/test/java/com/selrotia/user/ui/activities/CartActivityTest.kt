/*
 * Drives the cart screen under Robolectric after items are put in the cart through CartTest's
 * variations-screen helpers. The tests check the rows and total, live updates from Realm, the
 * screen each button starts, deletion with its sync requests, and the cart bar on restaurant
 * details. Started intents come off the activity's shadow queue one at a time, so each check must
 * follow the click that started it.
 */
package com.selrotia.user.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.selrotia.core.data.syncing.SyncRequestStatus
import com.selrotia.core.extensions.asCurrency
import com.selrotia.user.R
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CartActivityTest : CartTest() {

    /**
     * Builds with an explicit intent and runs setup, which creates, starts and resumes the screen,
     * so rows and total are bound when it returns.
     */
    private fun cartScreen(): CartActivity =
        Robolectric.buildActivity(CartActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), CartActivity::class.java)).setup().get()

    /**
     * Reads every adapter position through row, which lays the whole list out first, and turns
     * each into its quantity, title and total texts so all rows compare in one assertion.
     */
    private fun rows(activity: Activity) = (0 until list(activity).adapter!!.itemCount).map { row(activity, it) }
        .map { listOf(it.text(R.id.textViewQuantity), it.text(R.id.textViewTitle), it.text(R.id.textViewTotal)) }

    /**
     * Each call takes the next intent off the shadow's queue of started activities, so calls must
     * come in the order of the clicks, one per click.
     */
    private fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity

    @Test
    fun theCartScreenShowsTheItemsAndLeadsToEditingTheRestaurantAndTheOrderSummary() {
        add("burger-lab", "classic-beef-burger", 2, 4) // Double, Extra cheese
        add("burger-lab", "loaded-fries")
        val activity = cartScreen()
        val decor = activity.window.decorView
        assertEquals("Burger Lab", decor.text(R.id.textViewTitle))
        // The burger's tapped positions are option rows, not a quantity, so its row shows 1 and
        // 950; the order total below is 950 + 350 = 1300.
        assertEquals(listOf(listOf("1", "Classic Beef Burger", 950.0.asCurrency()), listOf("1", "Loaded Fries", 350.0.asCurrency())), rows(activity))
        assertEquals(1300.0.asCurrency(), decor.text(R.id.textViewTotal))
        // Writes straight to Realm in a transaction, so the shown total can only change by the
        // screen observing the stored items once the looper runs.
        Realm.getDefaultInstance().executeTransaction { cart.forEach { it.setTotal(it.getTotal() + 0.5) } }
        idle()
        assertEquals(1301.0.asCurrency(), decor.text(R.id.textViewTotal)) // 950.5 + 350.5, rounded once

        // Tapping a row opens the variations screen for that item; the total asserted there is
        // 950, not the 950.5 stored above.
        row(activity, 0).performClick()
        val edit = start(nextStarted(activity))
        assertEquals("Update to Cart", edit.window.decorView.text(R.id.textViewSave))
        assertEquals(950.0.asCurrency(), edit.window.decorView.text(R.id.textViewTotal))

        activity.findViewById<View>(R.id.textViewAddItems).performClick()
        // Add items starts a screen carrying the cart's restaurant as a parcelable under
        // key_restaurant; only its slug is checked.
        assertEquals("burger-lab", nextStarted(activity).getParcelableExtra<RestaurantDTO>("key_restaurant")!!.slug)
        activity.findViewById<View>(R.id.cardViewContinue).performClick()
        assertEquals(OrderSummaryActivity::class.java.name, nextStarted(activity).component!!.className)
    }

    @Test
    fun deletingAnItemSendsADeleteUnlessItWasNeverSentAndTheLastOneClosesTheScreen() {
        add("burger-lab", "classic-beef-burger", 1)
        add("burger-lab", "loaded-fries")
        // Destructures the first two results of the cart query, which the test expects in the
        // order the items were added.
        val (burger, fries) = cart
        // A COMPLETED first request makes the burger count as already sent, the case where
        // deletion adds a delete request.
        Realm.getDefaultInstance().executeTransaction { burger.getSyncRequests().first()!!.status = SyncRequestStatus.COMPLETED.toString() }
        val activity = cartScreen()

        row(activity, 0).findViewById<View>(R.id.imageViewDelete).performClick()
        idle()
        assertEquals(listOf(listOf("1", "Loaded Fries", 350.0.asCurrency())), rows(activity))
        assertEquals(350.0.asCurrency(), activity.window.decorView.text(R.id.textViewTotal))
        // The burger stays in Realm, outside the cart query, with its created request followed by
        // a deleted one.
        assertEquals(listOf("created", "deleted"), burger.getSyncRequests().map { it.type })
        assertFalse(activity.isFinishing)

        // The fries' request was never completed, so this is the never-sent case.
        row(activity, 0).findViewById<View>(R.id.imageViewDelete).performClick()
        // Checked without idling, so the screen must start finishing during the click itself.
        assertTrue(activity.isFinishing)
        // A never-sent item ends deleted with no sync requests left instead of queuing a delete.
        assertTrue(fries.isDeleted() && fries.getSyncRequests().isEmpty())
        assertTrue(cart.isEmpty())
    }

    @Test
    fun theCartBarShowsTheItemCountAndRestaurantWhileTheCartHasItems() {
        selectAddress()
        val details = Robolectric.buildActivity(RestaurantDetailsActivity::class.java,
            RestaurantDetailsActivity.getIntent(ApplicationProvider.getApplicationContext(), restaurant("burger-lab"))).setup().get()
        val bar = details.findViewById<View>(R.id.cardViewCart)
        assertEquals(View.GONE, bar.visibility)

        // Featured items arrive asynchronously, so the first row cannot be taken before the
        // adapter holds one.
        waitUntil { details.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerViewFeaturedItems).adapter!!.itemCount > 0 }
        // The featured list is passed explicitly because row defaults to the screen's main
        // recyclerView.
        row(details, 0, details.findViewById(R.id.recyclerViewFeaturedItems)).performClick()
        val variations = start(nextStarted(details))
        tap(variations, 1)
        variations.findViewById<View>(R.id.cardViewAdd).performClick()
        idle()
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("1 Item", bar.text(R.id.textViewCartItemCount))
        assertEquals("Burger Lab", bar.text(R.id.textViewCartTitle))

        bar.performClick()
        // Built from the intent the bar started, so the test covers where the bar leads as well as
        // the deletion.
        val cartScreen = Robolectric.buildActivity(CartActivity::class.java, nextStarted(details)).setup().get()
        row(cartScreen, 0).findViewById<View>(R.id.imageViewDelete).performClick()
        idle()
        // The details screen, still alive behind the cart, hides its bar again once the last item
        // is deleted.
        assertEquals(View.GONE, bar.visibility)
    }
}
