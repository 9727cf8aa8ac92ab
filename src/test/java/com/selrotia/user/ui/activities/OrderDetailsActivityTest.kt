/*
 * Tests the order details screen and what it leads to: totals and item lists, the status rows,
 * live tracking over the backend's socket, and the rating sheet of a delivered order. Orders come
 * from OrderTest's placedOrder against the stub backend, whose status, tracking interval and
 * failures each test sets; details are reached through order history or a notification. Several
 * tests tear screens down while a request is pending and then settle, passing as long as nothing
 * crashes. The After step restores the tracking interval and the static order id.
 */
package com.selrotia.user.ui.activities

import android.Manifest
import android.app.NotificationManager
import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.user.R
import com.selrotia.user.ui.fragments.RateFragment
import com.willy.ratingbar.BaseRatingBar
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

class OrderDetailsActivityTest : OrderTest() {

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Row i must match StubBackend.STATUSES[i], because the status test sets that status and then
     * waits for this row.
     */
    private val statusRows = listOf(R.id.viewPlaced, R.id.viewReceived, R.id.viewOutForDelivery, R.id.viewDelivered, R.id.viewCancelled)

    @After
    fun restoreTrackingInterval() {
        // Puts back the 1000 ms interval after the tracking test shortens it to 50.
        backend.trackingIntervalMillis = 1000
        OrderDetailsActivity.staticOrderId = "" // a details screen a test leaves open no longer shows
    }

    /** Past orders (OrderHistoryActivity's list): tapping the order opens its details, shown once loaded. */
    private fun openDetails(): ActivityController<OrderDetailsActivity> {
        // Details are opened from the history list, which must hold exactly the one order placed.
        val history = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount == 1 }
        list.rows().single().performClick()
        // Waits until the loading overlay hides, so the returned screen shows the loaded order.
        return history.opened(OrderDetailsActivity::class.java).also { waitUntil { !it.get().shows(R.id.viewOverlay) } }
    }

    @Test
    fun detailsShowTheOrderItsTotalsAndItsItemsAndCopyTheOrderId() {
        // Classic Beef Burger 650 + Double 250 + Extra cheese 50, Mint Lemonade 200; delivery 100, GST 16 %, 10 % off
        val id = placedOrder("WELCOME10", 101 to mapOf("11" to listOf(1102), "12" to listOf(1201)), 104 to mapOf())
        val details = openDetails().get()

        assertEquals(listOf(id, "2 Items", "Gulberg III, Lahore"), listOf(R.id.textViewOrderId, R.id.textViewItemCount, R.id.textViewAddress).map { details.text(it) })
        // Subtotal 650 + 250 + 50 + 200 = 1,150; GST 16 % of it is 184; 10 % off is 115; total
        // 1,150 + 100 + 184 - 115 = 1,319.
        assertEquals(listOf("Rs 1,150", "Rs 100", "Rs 184", "Rs 115", "Rs 1,319"),
            listOf(R.id.textViewSubtotal, R.id.textViewDeliveryFee, R.id.textViewGSTAmount, R.id.textViewDiscount, R.id.textViewTotal).map { details.text(it) })
        assertEquals(31.512, details.map().markers.single().position.latitude, 1e-9)

        details.click(R.id.imageViewCopy)
        // Copy puts the order id on the system clipboard as the first clip item.
        assertEquals(id, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        details.click(R.id.imageViewWhatsApp)
        // WhatsApp starts a view of the URL from remote config, compared as the intent's data
        // string.
        assertEquals(RemoteConfigUtil.string(RemoteKey.url_whatsapp), shadowOf(details).nextStartedActivity.dataString)

        details.click(R.id.viewItemCount)
        val items = details.opened(OrderItemsActivity::class.java).get()
        assertEquals("Burger Lab", items.text(R.id.textViewTitle))
        val list = items.findViewById<RecyclerView>(R.id.recyclerView)
        // The burger row shows 650 + 250 + 50 = 950 for one unit.
        assertEquals(listOf("1", "Classic Beef Burger", "Rs 950"), listOf(R.id.textViewQuantity, R.id.textViewTitle, R.id.textViewTotal).map { list.rows()[0].findViewById<TextView>(it).text.toString() })
        list.rows()[0].performClick()

        val variations = items.opened(ItemVariationsActivity::class.java).get()
        assertEquals(listOf("Classic Beef Burger", "1"), listOf(R.id.textViewTitle, R.id.textViewQuantity).map { variations.text(it) })
        val rows = variations.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(7, rows.adapter!!.itemCount) // Size: Single, Double; Add-ons: three
        variations.click(R.id.cardViewClose)
        assertTrue(variations.isFinishing)
    }

    @Test
    fun exactlyTheRowOfTheOrdersStatusShows() {
        val id = placedOrder()
        val controller = openDetails()
        statusRows.forEachIndexed { i, row ->
            if (i > 0) { // one fetch at a time: a late answer to an earlier one would show its status
                backend.setOrderStatus(id, com.selrotia.stub.StubBackend.STATUSES[i])
                // Pausing and resuming makes the screen fetch the order again.
                controller.pause().resume()
            }
            waitUntil { controller.get().shows(row) }
            // Only the current status row may show; all five are checked at each step.
            assertEquals(listOf(row), statusRows.filter { controller.get().shows(it) })
        }
    }

    @Test
    fun trackingMovesTheRiderAlongTheSocketsPositionsReconnectsAndEndsWithARatingOnceDelivered() {
        val id = placedOrder()
        backend.setOrderStatus(id, "out for delivery")
        // Positions come every 50 ms instead of the 1000 the After step restores.
        backend.trackingIntervalMillis = 50
        // With location granted, the track map turns on my-location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val detailsController = openDetails()
        val details = detailsController.get()
        details.click(R.id.textViewTrack)
        val trackController = details.opened(OrderTrackActivity::class.java)
        // Details is paused as it would be behind the tracking screen.
        detailsController.pause()
        val track = trackController.get()
        assertEquals(id, track.text(R.id.textViewOrderId))

        val map = track.map()
        assertTrue(map.isMyLocationEnabled)
        waitUntil { map.markers.size == 2 } // the address, then the rider at the restaurant
        val rider = map.markers[1]
        // The rider's first position is 31.5204.
        assertEquals(31.5204, rider.position.latitude, 1e-9)
        Thread.sleep(300) // more positions come; their moves take 600 ms each
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Now strictly between the start and the address at 31.512.
        assertTrue(rider.position.latitude in 31.512..31.5203) // on its way to the address

        backend.dropTrackingSockets() // while the screen shows, it connects again and follows anew
        // Idles 100 ms per check; a latitude above 31.5203 means the rider is back near the start,
        // so following began again.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); rider.position.latitude > 31.5203 }

        backend.setOrderStatus(id, "delivered")
        pushOrderChange()
        waitUntil { track.isFinishing }
        trackController.pause().stop().destroy()
        // Robolectric does not hand a finished activity's result to its caller, so the track's
        // result code is passed to details directly; on resume details then shows the rating
        // sheet.
        shadowOf(details).receiveResult(track.intent, shadowOf(track).resultCode, null)
        detailsController.resume()
        waitUntil { details.supportFragmentManager.findFragmentByTag("RateFragment") != null }
    }

    @Test
    fun leavingTrackingBeforeTheSocketsTokenComesBackIsNoCrash() {
        backend.setOrderStatus(placedOrder(), "out for delivery")
        val detailsController = openDetails()
        val details = detailsController.get()
        details.click(R.id.textViewTrack)
        // The controller is kept so the screen can be torn down mid-connection.
        val track = details.opened(OrderTrackActivity::class.java)
        detailsController.pause()
        idle() // the map is ready: the socket connects
        Thread.sleep(500) // the socket opens and asks for its token
        track.pause().stop().destroy()
        settle() // the token comes to a closed socket
    }

    /** The rating sheet of a delivered order's push: its details screen, left before they came, asks once back. */
    private fun rateSheet(): RateFragment {
        val id = placedOrder()
        backend.setOrderStatus(id, "delivered")
        // The notification needs this permission to be posted, and the test expects exactly one.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        pushOrderChange()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Built from the notification's own intent and taken straight to stopped, so the order
        // loads while the screen is not in the foreground.
        val controller = Robolectric.buildActivity(OrderDetailsActivity::class.java, shadowOf(notification.contentIntent).savedIntent).create().start().resume().pause().stop()
        val details = controller.get()
        waitUntil { !details.shows(R.id.viewOverlay) }
        // No sheet while stopped, though the order is delivered.
        assertNull(details.supportFragmentManager.findFragmentByTag("RateFragment"))
        controller.restart().resume()
        waitUntil { details.supportFragmentManager.findFragmentByTag("RateFragment") != null }
        // Runs the looper so the sheet's view exists before the caller reads it.
        idle()
        return details.supportFragmentManager.findFragmentByTag("RateFragment") as RateFragment
    }

    @Test
    fun closingTheRatingSheetBeforeItsFailedSubmissionComesBackIsNoCrash() {
        val rate = rateSheet()
        rate.requireView().findViewById<BaseRatingBar>(R.id.ratingBar).rating = 4f
        // The stub refuses the next request, so the submission fails.
        backend.forbidNextRequest()
        rate.requireView().findViewById<View>(R.id.cardViewSubmit).performClick()
        // Dismissed while the failing request is in flight.
        rate.dismiss()
        settle() // the failure comes to a sheet without a view
    }

    @Test
    fun aPushedDeliveredOrderAsksForStarsAndPostsTheRating() {
        val rate = rateSheet()
        val details = rate.requireActivity()
        val sheet = rate.requireView()

        sheet.findViewById<View>(R.id.cardViewSubmit).performClick()
        // Submitting with no stars shows a toast and keeps the sheet.
        assertEquals("Please select a rating", ShadowToast.getTextOfLatestToast())

        sheet.findViewById<BaseRatingBar>(R.id.ratingBar).rating = 4f
        sheet.findViewById<View>(R.id.cardViewWriteReview).performClick()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.cardViewReview).visibility)
        sheet.findViewById<EditText>(R.id.editTextReview).setText("Hot and quick")
        sheet.findViewById<View>(R.id.cardViewSubmit).performClick()
        // The sheet removes itself once the rating is posted.
        waitUntil { details.supportFragmentManager.findFragmentByTag("RateFragment") == null }
        @Suppress("UNCHECKED_CAST")
        val review = BaseBackend.getService().getPageData("reviews/review/list/burger-lab/", mapOf("page" to "1")).execute().body()!!.results.first() as Map<String, Any>
        // The untyped map holds the rating as 4.0.
        assertEquals(listOf(4.0, "Hot and quick"), listOf(review["rating"], review["review"]))
    }
}
