package com.selrotia.user.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.selrotia.AppTest
import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.selrotia.core.data.network.dto.RestaurantDTOJsonAdapter
import com.selrotia.user.R
import com.selrotia.user.data.network.Backend
import com.squareup.moshi.Moshi
import io.realm.Realm
import org.robolectric.Robolectric

/** Helpers of the cart tests: items are put in the cart through the variations screen. */
abstract class CartTest : AppTest() {

    /** A restaurant as Home lists it (PagedFragment's conversion of a page result). */
    fun restaurant(slug: String): RestaurantDTO =
        BaseBackend.getService().getPageData("restaurants/all/").execute().body()!!.results!!
            .map { RestaurantDTOJsonAdapter(Moshi.Builder().build()).fromJson(Gson().toJson(it))!! }
            .first { it.slug == slug }

    /** The variations screen of a restaurant's featured item, opened as restaurant details opens it. */
    fun open(slug: String, item: String): VariationsActivity {
        // The menu item comes from the backend's restaurant details, so the intent carries what
        // restaurant details would pass.
        val menuItem = Backend.service.getRestaurantDetails(slug).execute().body()!!.featuredItems.first { it.slug == item }
        val intent = VariationsActivity.getIntent(ApplicationProvider.getApplicationContext(), menuItem, restaurant(slug))
        return start(intent)
    }

    /** The screen, once its variations have come (the total is shown then). */
    fun start(intent: Intent): VariationsActivity {
        val activity = Robolectric.buildActivity(VariationsActivity::class.java, intent).setup().get()
        // The total stays empty until the variations arrive. Tapping rows before then would hit an
        // empty list.
        waitUntil { activity.findViewById<AppCompatTextView>(R.id.textViewTotal).text.isNotEmpty() }
        return activity
    }

    /** Taps the rows at [positions] of the screen's list, then "Add to Cart". */
    fun add(slug: String, item: String, vararg positions: Int) = open(slug, item).apply {
        // Rows are tapped in the order given, each settling before the next, and only then is "Add
        // to Cart" pressed.
        tap(this, *positions)
        findViewById<View>(R.id.cardViewAdd).performClick()
    }

    fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.recyclerView)

    /** The row at [position], the list laid out in full (it sits in a scroll view). */
    fun row(activity: Activity, position: Int, list: RecyclerView = list(activity)): View {
        // The list sits in a scroll view. Measuring its height UNSPECIFIED, at an exact 1080 px
        // width, binds every row, not just the ones on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 1080, list.measuredHeight)
        // Without the full layout above, an off-screen position gives null here and the !! fails
        // the test.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun tap(activity: Activity, vararg positions: Int) = positions.forEach {
        row(activity, it).performClick()
        // Each tap's change is applied before the next tap is made.
        idle()
    }

    /**
     * Throws if the view isn't an AppCompatTextView.
     */
    fun View.text(id: Int) = findViewById<AppCompatTextView>(id).text.toString()

    /** The items of the cart (not deleted). */
    val cart: List<CartItem> get() = Realm.getDefaultInstance().where(CartItem::class.java).equalTo("isDeleted", false).findAll()
}
