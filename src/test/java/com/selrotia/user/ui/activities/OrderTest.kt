package com.selrotia.user.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.Gson
import com.selrotia.AppTest
import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.network.request.CartRequest
import com.selrotia.user.R
import com.selrotia.user.data.CartManager
import com.selrotia.user.data.network.Backend
import com.selrotia.user.services.FCMService
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Helpers of the order tests: a cart and orders of the seeded account, pushes, screens' views. */
abstract class OrderTest : AppTest() {

    /** Puts menu items (id to selected variation items) in the user's cart on the backend and fetches it as CartManager does. */
    fun cartOf(vararg items: Pair<Int, Map<String, List<Int>>>) {
        // Each item goes in with quantity 1 and its chosen variation items.
        items.forEach { (id, variations) ->
            val request = CartRequest(id, 1, "", variations.map { (v, ids) -> mutableMapOf<String, Any?>("id" to v, "variation_items" to ids) })
            BaseBackend.getService().createCartItem(request).execute()
        }
        CartManager().fetchCart()
        // The wait counts live items only, so it holds only if the cart was empty before.
        waitUntil { Realm.getDefaultInstance().where(CartItem::class.java).equalTo("isDeleted", false).findAll().size == items.size }
    }

    /** Signs in and places an order (Burger Lab: 103, 104) as the summary does; returns its id. */
    fun placedOrder(code: String? = null, vararg items: Pair<Int, Map<String, List<Int>>> = arrayOf(103 to mapOf(), 104 to mapOf())): String {
        signIn()
        selectAddress()
        cartOf(*items)
        // The order is created directly, with the promo [code] when one is given.
        Backend.service.createOrder(code).execute()
        return backend.latestOrderId()!!
    }

    /** The push the backend sends when the latest order changes, delivered to the app's FCMService. */
    fun pushOrderChange() {
        // The latest order is the first one on the first page of past orders.
        val order = BaseBackend.getService().getPageData("orders/past/list/", mapOf("page" to "1")).execute().body()!!.results.first()
        val push = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("notification_type", "order_detail")
            .putExtra("order", Gson().toJson(order)).putExtra("gcm.notification.title", "Your order").putExtra("gcm.notification.body", "Order updated")
        // The intent is delivered as a start command, the way a push reaches the service.
        Robolectric.buildService(FCMService::class.java, push).create().startCommand(0, 1)
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    fun Activity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The intent the activity started last, started as a screen of this type. */
    fun <T : Activity> Activity.opened(type: Class<T>) =
        Robolectric.buildActivity(type, shadowOf(this).nextStartedActivity.also { assert(it.component!!.className == type.name) }).setup()

    fun FragmentActivity.map(): GoogleMap {
        lateinit var map: GoogleMap
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        // getMapAsync answers on the main looper, so idling delivers the map; without it the
        // lateinit read throws.
        idle()
        return map
    }

    /** The rows of a list laid out as on a screen. */
    fun RecyclerView.rows(): List<View> {
        // Rows exist only after a measure and layout; a 4000 px height leaves room for every row
        // the tests expect.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }
}
