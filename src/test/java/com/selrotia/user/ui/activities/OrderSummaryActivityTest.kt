/*
 * Drives the order summary screen end to end, reaching it through the cart's continue button
 * either signed in with a cart seeded on the backend or as a guest whose cart and address exist
 * only in Realm. `openSummary` builds the cart screen, follows the intent it starts and waits for
 * the sync queue to go idle, and it keeps the cart activity so the last test can hand results back
 * up the chain. Promo codes go through `applyPromo`. The guest tests leave the summary paused
 * while the sign-in or sign-up screens run and resume it afterwards. Each expected amount is
 * subtotal plus delivery plus GST on the subtotal, minus any promo.
 */
package com.selrotia.user.ui.activities

import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.data.local.models.MenuItem
import com.selrotia.core.data.local.models.Restaurant
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestAction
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

    /**
     * Set by every `openSummary` call so a test can later deliver the summary's result to the cart
     * screen that started it.
     */
    private lateinit var cart: CartActivity

    /** Signed in with these items (or a guest with what Realm holds) and an address, the cart's "continue" opens the summary. */
    private fun openSummary(vararg items: Pair<Int, Map<String, List<Int>>>, address: () -> Any = { selectAddress() }): ActivityController<OrderSummaryActivity> {
        // With no items the user stays a guest, and the cart is whatever the `address` lambda
        // leaves in Realm, as `openSummaryAsGuest` does.
        if (items.isNotEmpty()) signIn().also { cartOf(*items) }
        address()
        // The cart screen is built after the cart and address exist, so it starts with them in
        // place.
        cart = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        cart.click(R.id.cardViewContinue)
        // Waiting until `SyncManager.isServing` is false means any fetch the summary starts on
        // opening has finished before the test reads its views.
        return cart.opened(OrderSummaryActivity::class.java).also { waitUntil { !SyncManager.isServing } }
    }

    private fun android.app.Activity.applyPromo(code: String) {
        findViewById<android.widget.EditText>(R.id.editTextPromo).setText(code)
        click(R.id.cardViewVerify)
        // The verify view is hidden once an answer arrives, whether it is the success view or the
        // error view, so this wait covers both outcomes.
        waitUntil { !shows(R.id.viewVerifyPromo) }
    }

    @Test
    fun summaryShowsCartAddressAndTotalsWithGstAndAPercentagePromoThatCanBeRemoved() {
        val summary = openSummary(103 to mapOf(), 104 to mapOf()).get() // Burger Lab: 350 + 200, delivery 100, GST 16 %

        assertEquals("Gulberg III, Lahore", summary.text(R.id.textViewAddress))
        val map = summary.map()
        assertEquals(31.512, map.markers.single().position.latitude, 1e-9)
        assertEquals(2, summary.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // GST is 16 % of the 550 subtotal, which is 88, and 550 + 100 + 88 = 738.
        assertEquals(listOf("Rs 550", "Rs 100", "Rs 88", "Rs 738"),
            listOf(R.id.textViewSubtotal, R.id.textViewDeliveryFee, R.id.textViewGSTAmount, R.id.textViewTotal).map { summary.text(it) })
        assertFalse(summary.shows(R.id.viewDiscount))

        // Leading spaces, trailing spaces and lower case still give a valid code.
        summary.applyPromo(" welcome10 ")
        assertTrue(summary.shows(R.id.viewPromoSuccess))
        assertEquals("10% off your order", summary.text(R.id.textViewSuccessDetail))
        // 10 % of the 550 subtotal is 55, and 738 - 55 = 683.
        assertEquals("Rs 55", summary.text(R.id.textViewDiscount))
        assertEquals("Rs 683", summary.text(R.id.textViewTotalBottom))

        summary.click(R.id.cardViewRemove)
        assertTrue(summary.shows(R.id.viewVerifyPromo))
        assertFalse(summary.shows(R.id.viewDiscount))
        assertEquals("Rs 738", summary.text(R.id.textViewTotal))

        // Every cart row's total changes in Realm while the summary is open, and after the main
        // looper runs the screen has redrawn from the new values.
        Realm.getDefaultInstance().executeTransaction { r -> r.where(CartItem::class.java).findAll().forEach { it.setTotal(it.getTotal() + 0.5) } }
        idle()
        // The raw total is 550.5 + 100 + 88.08 = 738.58, and it is shown as 739.
        assertEquals(listOf("Rs 551", "Rs 739"), listOf(R.id.textViewSubtotal, R.id.textViewTotal).map { summary.text(it) }) // 350.5 + 200.5, rounded once
    }

    @Test
    fun anInvalidPromoShowsTheErrorViewRetryReturnsToTheInputAndAFlatPromoIsTakenOffATotalWithoutGst() {
        val summary = openSummary(302 to mapOf()).get() // Lahori Dhaba: 450, delivery 80, no GST
        assertFalse(summary.shows(R.id.viewGst))
        // With no GST the total is 450 + 80 = 530.
        assertEquals("Rs 530", summary.text(R.id.textViewTotal))

        summary.applyPromo("NOTACODE")
        assertTrue(summary.shows(R.id.viewPromoError))
        assertFalse(summary.shows(R.id.viewDiscount))
        // Retry hides the error view and shows the code input again, so a second code can be tried
        // on the same screen.
        summary.click(R.id.cardViewRetry)
        assertTrue(summary.shows(R.id.viewVerifyPromo))
        assertFalse(summary.shows(R.id.viewPromoError))

        summary.applyPromo("FLAT150")
        assertEquals("Rs 150", summary.text(R.id.textViewDiscount))
        // The flat 150 comes off the 530 total, leaving 380.
        assertEquals("Rs 380", summary.text(R.id.textViewTotal))
    }

    /**
     * A guest as the walk through the screens leaves them: onboarding's "Get started", the splash's address
     * fetch waiting for a sign-in, and an address and a Burger Lab item not yet synced, as the screens store them.
     */
    private fun openSummaryAsGuest() = openSummary {
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        onboarding.click(R.id.cardViewSignUp)
        // Takes onboarding's started intent off its shadow queue without building that screen.
        shadowOf(onboarding).nextStartedActivity // home entry; the walk goes on to the cart
        // A pending address fetch is queued while there is no session.
        SyncManager.createFetchRequest(SyncRequestAction.FETCH_ADDRESSES)
        val item = CartItem().apply {
            setRestaurant(Restaurant().apply { name = "Burger Lab"; deliveryFee = 100; gstPercent = 16 })
            setMenuItem(MenuItem().apply { id = "103"; name = "Loaded Fries"; price = 350.0 })
            // Each Realm object carries an unsent `SyncRequest`, which marks it as stored locally
            // but not yet on the backend.
            setQuantity(1); setTotal(350.0); getSyncRequests().add(SyncRequest())
        }
        val address = Address().apply {
            setLabel("Home"); setAddress("12 Canal View, Lahore"); setLat(31.52); setLng(74.35)
            setSelected(true); getSyncRequests().add(SyncRequest())
        }
        // `copyToRealmOrUpdate` writes both objects in one transaction, before the cart screen is
        // built.
        Realm.getDefaultInstance().executeTransaction { it.copyToRealmOrUpdate(item); it.copyToRealmOrUpdate(address) }
    }

    /** "Place order" as a guest: the account prompt shows; [choice] closes it and opens its screen. */
    private fun OrderSummaryActivity.chooseOnAccountPrompt(choice: Int) {
        // Here continue is the summary's place-order button, and for a guest it opens the prompt
        // instead of placing the order.
        click(R.id.cardViewContinue)
        idle()
        val prompt = supportFragmentManager.fragments.filterIsInstance<AccountPromptFragment>().single()
        prompt.requireView().findViewById<android.view.View>(choice).performClick()
        idle()
        // The prompt must be dismissed by the choice itself, not left stacked under the screen it
        // opens.
        assertTrue(supportFragmentManager.fragments.none { it is AccountPromptFragment })
    }

    private fun android.app.Activity.type(id: Int, text: String) { findViewById<android.widget.TextView>(id).text = text }

    @Test
    fun aGuestPlacingTheOrderSignsInFromThePromptAndIsBackOnTheSummaryToPlaceIt() {
        val controller = openSummaryAsGuest()
        val summary = controller.get()
        // The guest cart total is 350 + 100 + 56 = 506, where 56 is 16 % of 350.
        assertEquals("Rs 506", summary.text(R.id.textViewTotal))
        summary.chooseOnAccountPrompt(R.id.cardViewSignIn)
        // The summary is paused while sign-in is in front and resumed only after sign-in finishes,
        // following the real activity lifecycle.
        controller.pause()
        val signIn = summary.opened(SignInActivity::class.java).get()
        // Opening the prompt and choosing sign-in places no order.
        assertNull(backend.latestOrderId())

        signIn.type(R.id.editTextPhone, "300 1234567")
        signIn.type(R.id.editTextPassword, "secret123")
        signIn.click(R.id.cardViewNext)
        waitUntil { signIn.isFinishing }
        assertNull(shadowOf(signIn).nextStartedActivity) // back to the summary, not home
        controller.resume()
        // With a session now stored, the same button places the order directly.
        summary.click(R.id.cardViewContinue)
        waitUntil { backend.latestOrderId() != null }
        // the signed-in account's order, of the guest's cart: 350 + 100 + 56
        assertEquals("506.00", Backend.service.getOrderDetails(backend.latestOrderId()!!).execute().body()!!.orderTotal)
    }

    @Test
    fun aGuestSigningUpFromThePromptIsBackOnTheSummaryWithTheAddressTheyEntered() {
        val controller = openSummaryAsGuest()
        val summary = controller.get()
        summary.chooseOnAccountPrompt(R.id.cardViewSignUp)
        controller.pause()
        val step1 = summary.opened(SignUpStep1Activity::class.java).get()
        step1.type(R.id.editTextPhone, "311 1234567")
        step1.click(R.id.cardViewNext)
        waitUntil { step1.shows(R.id.viewCode) }
        // The backend's code is looked up under the full international form of the typed number.
        step1.type(R.id.editTextCode, backend.otpFor("+923111234567")!!)
        step1.click(R.id.cardViewNext)
        waitUntil { step1.isFinishing } // nothing is to sit behind step 3
        val step3 = step1.opened(SignUpStep3Activity::class.java).get()
        step3.type(R.id.editTextFullName, "Bilal Ahmed")
        step3.type(R.id.editTextPassword, "bilal-pass")
        step3.click(R.id.cardViewNext)
        waitUntil { step3.isFinishing }
        assertNull(shadowOf(step3).nextStartedActivity) // back to the summary, not home
        controller.resume()

        // The address shown is the one the guest entered, not one taken from the new account.
        assertEquals("12 Canal View, Lahore", summary.text(R.id.textViewAddress))
        // Only rows not marked deleted count, so the guest address must survive as exactly one
        // live row.
        val addresses = Realm.getDefaultInstance().where(Address::class.java).equalTo("isDeleted", false).findAll()
        assertEquals(listOf("12 Canal View, Lahore"), addresses.map { it.getAddress() })
        // The backend also holds that one address, so the guest's unsynced address was sent to the
        // new account once.
        assertEquals(listOf("12 Canal View, Lahore"), BaseBackend.getService().getAddresses().execute().body()!!.map { it.address })
    }

    @Test
    fun placingTheOrderWaitsForTheSyncQueueThenClearsTheCartAndSuccessClosesSummaryAndCart() {
        val controller = openSummary(103 to mapOf(), 104 to mapOf())
        val summary = controller.get()
        summary.applyPromo("FLAT150")

        // Pausing and resuming makes the summary fetch the cart again, which starts the sync
        // queue.
        controller.pause().resume() // back on the screen: the cart is fetched again
        // Runs at most 21 main-looper tasks, stopping once the queue is serving, so the click
        // below lands while it is busy.
        for (i in 0..20) if (!SyncManager.isServing) shadowOf(android.os.Looper.getMainLooper()).runOneTask()
        assertTrue(SyncManager.isServing)
        summary.click(R.id.cardViewContinue)
        // Gives a click that did not wait for the queue time to create an order, so the null check
        // below is meaningful.
        Thread.sleep(300)
        assertNull(backend.latestOrderId()) // no order while the queue serves

        // The success screen starts only after the queue drains and the order is created.
        waitUntil { shadowOf(summary).peekNextStartedActivity() != null }
        val details = Backend.service.getOrderDetails(backend.latestOrderId()!!).execute().body()!!
        assertEquals("588.00", details.orderTotal) // 550 + 100 + 88 - 150
        // Cart rows are marked deleted rather than removed from Realm.
        assertTrue(Realm.getDefaultInstance().where(CartItem::class.java).findAll().all { it.isDeleted() })

        val success = summary.opened(OrderSuccessActivity::class.java).get()
        success.click(R.id.cardViewOk)
        // Delivers the success screen's result to the summary as Android would, which finishes the
        // summary.
        shadowOf(summary).receiveResult(success.intent, shadowOf(success).resultCode, shadowOf(success).resultIntent)
        assertTrue(summary.isFinishing)
        // The summary's result, delivered in turn to the cart, finishes the cart too, so both
        // screens close after OK.
        shadowOf(cart).receiveResult(summary.intent, shadowOf(summary).resultCode, shadowOf(summary).resultIntent)
        assertTrue(cart.isFinishing)
    }
}
