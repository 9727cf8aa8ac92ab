/*
 * Exercises VariationsActivity, where a menu item's variations, quantity and instructions are
 * picked and saved to the Realm cart. Selection is read from each row's card colour, and totals
 * are compared with asCurrency output, so both the arithmetic and the formatting are pinned.
 * Saving checks the cart item's sync requests. A new item gets a created request. An edit adds an
 * updated request only after the created one is COMPLETED. An item from another restaurant needs
 * confirmation and deletes the old item.
 */
package com.selrotia.user.ui.activities

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.card.MaterialCardView
import com.selrotia.core.data.syncing.SyncRequestStatus
import com.selrotia.core.extensions.asCurrency
import com.selrotia.user.R
import io.realm.Realm
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class VariationsActivityTest : CartTest() {

    /**
     * The expected totals are built with asCurrency so they match the label's formatting.
     */
    private fun total(activity: Activity) = activity.window.decorView.text(R.id.textViewTotal)

    /** Names of the variation items shown selected (primary colour). */
    private fun chosen(activity: Activity) = (0 until list(activity).adapter!!.itemCount).map { row(activity, it) }
        .filter { (it.findViewById<View>(R.id.cardView) as? MaterialCardView)?.cardBackgroundColor?.defaultColor == activity.getColor(R.color.primary) }
        .map { it.text(R.id.textViewTitle) }

    @Test
    fun addingAnItemSavesItInTheCartWithACreatedRequest() {
        // Row 0 heads the required group and row 3 the optional one. Tapping row 1 (Single) meets
        // the requirement, so the add goes through.
        val activity = open("burger-lab", "classic-beef-burger")
        assertEquals("Classic Beef Burger", activity.window.decorView.text(R.id.textViewTitle))
        assertEquals("Required", row(activity, 0).text(R.id.textViewType))
        assertEquals("Optional", row(activity, 3).text(R.id.textViewType))
        tap(activity, 1)
        // The instructions field is revealed first, then filled.
        activity.findViewById<View>(R.id.imageViewShowInstructions).performClick()
        activity.findViewById<android.widget.EditText>(R.id.editTextInstructions).setText("No onions")
        activity.findViewById<View>(R.id.cardViewAdd).performClick()

        assertTrue(activity.isFinishing)
        val item = cart.single()
        assertEquals(listOf("Classic Beef Burger", "Burger Lab", "No onions"), listOf(item.getMenuItem()!!.name, item.getRestaurant()!!.name, item.getInstructions()))
        // 650 is the base price with Single, which adds nothing.
        assertEquals(650.0, item.getTotal(), 0.0)
        assertEquals(listOf("created"), item.getSyncRequests().map { it.type })
    }

    @Test
    fun editingAnItemUpdatesItWithAnUpdatedRequestUnlessItsCreationIsStillPending() {
        add("burger-lab", "classic-beef-burger", 1)
        val item = cart.single()
        // Reopens the saved item by its id. The screen must show Update to Cart and restore
        // Single, then one plus tap and a save follow.
        fun edit() = start(VariationsActivity.getIntent(ApplicationProvider.getApplicationContext(), item.getId())).apply {
            assertEquals("Update to Cart", window.decorView.text(R.id.textViewSave))
            assertEquals(listOf("Single"), chosen(this))
            findViewById<View>(R.id.imageViewPlus).performClick()
            findViewById<View>(R.id.cardViewAdd).performClick()
        }

        edit()
        // Quantity 2 doubles 650 to 1300. Since the created request is still pending, no updated
        // request is added.
        assertEquals(listOf(2, 1300), listOf(item.getQuantity(), item.getTotal().toInt()))
        assertEquals(listOf("created"), item.getSyncRequests().map { it.type })

        // once the queue has served the creation, an edit is sent as an update
        Realm.getDefaultInstance().executeTransaction { item.getSyncRequests().first()!!.status = SyncRequestStatus.COMPLETED.toString() }
        // With the created request marked COMPLETED, this edit (quantity 3) appends an updated
        // request.
        edit()
        assertEquals(3, item.getQuantity())
        assertEquals(listOf("created", "updated"), item.getSyncRequests().map { it.type })
    }

    @Test
    fun anExclusiveVariationActsAsARadioGroupAndTheTotalFollowsSelectionsAndQuantity() {
        val activity = open("burger-lab", "classic-beef-burger")
        // With nothing selected, the total is the base 650.
        assertEquals(650.0.asCurrency(), total(activity))
        // Rows 1 and 2 (Single, Double) are exclusive: tapping Double then Single leaves only
        // Single chosen.
        tap(activity, 2, 1)
        assertEquals(listOf("Single"), chosen(activity))
        // Tapping Double swaps it in for Single, and rows 4 and 5 are added alongside it. The
        // three selections add 250, 50 and 40, so the total is 990.
        tap(activity, 2, 4, 5)
        assertEquals(listOf("Double", "Extra cheese", "Jalapenos"), chosen(activity))
        // The tick shows on extras row 4 but stays hidden on the exclusive row 2, even though row
        // 2 is chosen.
        assertEquals(View.VISIBLE, row(activity, 4).findViewById<View>(R.id.imageViewTick).visibility)
        assertEquals(View.GONE, row(activity, 2).findViewById<View>(R.id.imageViewTick).visibility)
        assertEquals((650.0 + 250 + 50 + 40).asCurrency(), total(activity))

        // Untapping row 5 brings the total to 950, and the plus tap makes it 1900 for quantity 2.
        // Two minus taps stop at quantity 1, not 0, so the total returns to 950.
        tap(activity, 5)
        activity.findViewById<View>(R.id.imageViewPlus).performClick()
        assertEquals((950.0 * 2).asCurrency(), total(activity))
        repeat(2) { activity.findViewById<View>(R.id.imageViewMinus).performClick() }
        assertEquals("1", activity.window.decorView.text(R.id.textViewQuantity))
        assertEquals(950.0.asCurrency(), total(activity))
    }

    @Test
    fun aMultiSelectVariationTakesAtMostItsAllowedCountAndShakesAtOneMore() {
        val activity = open("wok-and-roll", "chicken-chow-mein") // Extras: at most 2 of 3
        // Rows 1 and 2 use up the allowance of 2, so a tap on row 3 is refused. It gets an
        // animation and the selection stays as it was, for a total of 750 + 60 + 30 = 840.
        tap(activity, 1, 2)
        val refused = row(activity, 3)
        refused.performClick()
        assertNotNull(refused.animation) // the shake
        assertEquals(listOf("Fried egg", "Chilli oil"), chosen(activity))
        assertEquals((750.0 + 60 + 30).asCurrency(), total(activity))

        // Untapping row 1 frees a slot, so row 3 now joins. chosen follows list order, so Chilli
        // oil comes before Extra chicken.
        tap(activity, 1, 3)
        assertEquals(listOf("Chilli oil", "Extra chicken"), chosen(activity))
    }

    @Test
    fun addingWithARequiredVariationUnmetScrollsToItAndSavesNothing() {
        val activity = open("burger-lab", "classic-beef-burger")
        // Row 4 is optional, so the required group at row 0 is still unmet. The view is scrolled
        // down first so the jump back can be measured.
        tap(activity, 4)
        val scrollView = activity.findViewById<NestedScrollView>(R.id.scrollView)
        scrollView.scrollTo(0, 400)
        assertTrue(scrollView.scrollY > 0)

        activity.findViewById<View>(R.id.cardViewAdd).performClick()
        // A second of looper time lets the scroll settle, and scrollY must land exactly on row 0's
        // top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(row(activity, 0).top, scrollView.scrollY)
        assertFalse(activity.isFinishing)
        assertTrue(cart.isEmpty())
        // The unmet required card takes one colour and switches to another once tapping row 1
        // satisfies it.
        assertEquals(Color.parseColor("#F9DB71"), row(activity, 0).findViewById<CardView>(R.id.cardView).cardBackgroundColor.defaultColor)
        tap(activity, 1)
        assertEquals(Color.parseColor("#6fde8b"), row(activity, 0).findViewById<CardView>(R.id.cardView).cardBackgroundColor.defaultColor)
    }

    @Test
    fun addingFromAnotherRestaurantAsksToChangeRestaurantAndClearsTheOldCart() {
        // The first add leaves one Burger Lab item. The Pizza Point add then stops at a dialog
        // naming Burger Lab, with the cart unchanged and the screen still open.
        add("burger-lab", "classic-beef-burger", 1)
        val burger = cart.single()
        val activity = add("pizza-point", "pepperoni-pizza", 1)

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Change Restaurant?", dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertTrue(dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.contains("Burger Lab"))
        assertFalse(activity.isFinishing)
        assertEquals(listOf(burger.getId()), cart.map { it.getId() })

        // Confirming marks the old item deleted, leaves only the pizza in the cart and finishes
        // the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(burger.isDeleted())
        assertEquals(listOf("Pepperoni Pizza" to "Pizza Point"), cart.map { it.getMenuItem()!!.name to it.getRestaurant()!!.name })
        assertTrue(activity.isFinishing)
    }
}
