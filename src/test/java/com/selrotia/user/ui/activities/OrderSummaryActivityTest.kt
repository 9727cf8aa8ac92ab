package com.selrotia.user.ui.activities

import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.data.local.models.MenuItem
import com.selrotia.core.data.local.models.Restaurant
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.user.R
import com.selrotia.user.data.network.Backend
import com.selrotia.user.ui.fragments.AccountPromptFragment
import io.realm.Realm
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class OrderSummaryActivityTest : OrderTest() {

    private lateinit var cart: CartActivity

    /** Signed in with these items (or a guest with what Realm holds) and an address, the cart's "continue" opens the summary. */
    private fun openSummary(vararg items: Pair<Int, Map<String, List<Int>>>): ActivityController<OrderSummaryActivity> {
        if (items.isNotEmpty()) signIn().also { cartOf(*items) }
        selectAddress()
        cart = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        cart.click(R.id.cardViewContinue)
        return cart.opened(OrderSummaryActivity::class.java).also { waitUntil { !SyncManager.isServing } }
    }

    private fun android.app.Activity.applyPromo(code: String) {
        findViewById<android.widget.EditText>(R.id.editTextPromo).setText(code)
        click(R.id.cardViewVerify)
        waitUntil { !shows(R.id.viewVerifyPromo) }
    }

    @Test
    fun summaryShowsCartAddressAndTotalsWithGstAndAPercentagePromoThatCanBeRemoved() {
        val summary = openSummary(103 to mapOf(), 104 to mapOf()).get() // Burger Lab: 350 + 200, delivery 100, GST 16 %

        assertEquals("Gulberg III, Lahore", summary.text(R.id.textViewAddress))
        val map = summary.map()
        assertEquals(31.512, map.markers.single().position.latitude, 1e-9)
        assertEquals(2, summary.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(listOf("Rs 550", "Rs 100", "Rs 88", "Rs 738"),
            listOf(R.id.textViewSubtotal, R.id.textViewDeliveryFee, R.id.textViewGSTAmount, R.id.textViewTotal).map { summary.text(it) })
        assertFalse(summary.shows(R.id.viewDiscount))

        summary.applyPromo(" welcome10 ")
        assertTrue(summary.shows(R.id.viewPromoSuccess))
        assertEquals("10% off your order", summary.text(R.id.textViewSuccessDetail))
        assertEquals("Rs 55", summary.text(R.id.textViewDiscount))
        assertEquals("Rs 683", summary.text(R.id.textViewTotalBottom))

        summary.click(R.id.cardViewRemove)
        assertTrue(summary.shows(R.id.viewVerifyPromo))
        assertFalse(summary.shows(R.id.viewDiscount))
        assertEquals("Rs 738", summary.text(R.id.textViewTotal))
    }

    @Test
    fun anInvalidPromoShowsTheErrorViewRetryReturnsToTheInputAndAFlatPromoIsTakenOffATotalWithoutGst() {
        val summary = openSummary(302 to mapOf()).get() // Lahori Dhaba: 450, delivery 80, no GST
        assertFalse(summary.shows(R.id.viewGst))
        assertEquals("Rs 530", summary.text(R.id.textViewTotal))

        summary.applyPromo("NOTACODE")
        assertTrue(summary.shows(R.id.viewPromoError))
        assertFalse(summary.shows(R.id.viewDiscount))
        summary.click(R.id.cardViewRetry)
        assertTrue(summary.shows(R.id.viewVerifyPromo))
        assertFalse(summary.shows(R.id.viewPromoError))

        summary.applyPromo("FLAT150")
        assertEquals("Rs 150", summary.text(R.id.textViewDiscount))
        assertEquals("Rs 380", summary.text(R.id.textViewTotal))
    }

    @Test
    fun aGuestPlacingTheOrderIsAskedToSignInOrSignUp() {
        val item = CartItem().apply { // as VariationsActivity stores it for a guest
            setRestaurant(Restaurant().apply { name = "Burger Lab"; deliveryFee = 100; gstPercent = 16 })
            setMenuItem(MenuItem().apply { id = "103"; name = "Loaded Fries"; price = 350.0 })
            setQuantity(1); setTotal(350.0); getSyncRequests().add(SyncRequest())
        }
        Realm.getDefaultInstance().executeTransaction { it.copyToRealmOrUpdate(item) }
        val summary = openSummary().get()
        assertEquals("Rs 506", summary.text(R.id.textViewTotal))

        for ((choice, screen) in listOf(R.id.cardViewSignIn to SignInActivity::class.java, R.id.cardViewSignUp to SignUpStep1Activity::class.java)) {
            summary.click(R.id.cardViewContinue)
            idle()
            val prompt = summary.supportFragmentManager.fragments.filterIsInstance<AccountPromptFragment>().single()
            prompt.requireView().findViewById<android.view.View>(choice).performClick()
            idle()
            assertEquals(screen.name, shadowOf(summary).nextStartedActivity.component!!.className)
            assertTrue(summary.supportFragmentManager.fragments.none { it is AccountPromptFragment })
        }
        assertNull(backend.latestOrderId())
    }

    @Test
    fun placingTheOrderWaitsForTheSyncQueueThenClearsTheCartAndSuccessClosesSummaryAndCart() {
        val controller = openSummary(103 to mapOf(), 104 to mapOf())
        val summary = controller.get()
        summary.applyPromo("FLAT150")

        controller.pause().resume() // back on the screen: the cart is fetched again
        for (i in 0..20) if (!SyncManager.isServing) shadowOf(android.os.Looper.getMainLooper()).runOneTask()
        assertTrue(SyncManager.isServing)
        summary.click(R.id.cardViewContinue)
        Thread.sleep(300)
        assertNull(backend.latestOrderId()) // no order while the queue serves

        waitUntil { shadowOf(summary).peekNextStartedActivity() != null }
        val details = Backend.service.getOrderDetails(backend.latestOrderId()!!).execute().body()!!
        assertEquals("588.00", details.orderTotal) // 550 + 100 + 88 - 150
        assertTrue(Realm.getDefaultInstance().where(CartItem::class.java).findAll().all { it.isDeleted() })

        val success = summary.opened(OrderSuccessActivity::class.java).get()
        success.click(R.id.cardViewOk)
        shadowOf(summary).receiveResult(success.intent, shadowOf(success).resultCode, shadowOf(success).resultIntent)
        assertTrue(summary.isFinishing)
        shadowOf(cart).receiveResult(summary.intent, shadowOf(summary).resultCode, shadowOf(summary).resultIntent)
        assertTrue(cart.isFinishing)
    }
}
