/*
 * Shows a read-only view of one cart item. It displays the menu item's name, description and
 * images, the chosen variations, any instructions and the quantity. The item arrives as a
 * parcelable CartItemDTO from getIntent and is converted in onCreate. The adapters are attached
 * before showMenuInfo fills the views and calls updateList, which rebuilds the variation list. The
 * images page through a ViewPager2, and a TabLayout linked to it acts as the page dots.
 */
package com.selrotia.user.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.data.local.models.MenuItem
import com.selrotia.core.data.local.models.Variation
import com.selrotia.core.data.network.dto.CartItemDTO
import com.selrotia.core.data.network.dto.ImageDTO
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.ui.custom.RcTextView
import com.selrotia.core.ui.items.ImageItem
import com.selrotia.user.R
import com.selrotia.user.ui.items.VariationItem
import com.selrotia.user.ui.items.VariationItemItem
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.adapters.ModelAdapter

class ItemVariationsActivity : BaseActivity() {

    private lateinit var cartItem: CartItem
    private lateinit var menuItem: MenuItem

    /**
     * Turns each ImageDTO into an ImageItem as it is added.
     */
    private val imagesItemAdapter = ModelAdapter<ImageDTO, ImageItem> {
        ImageItem(it)
    }

    /**
     * Holds two kinds of rows, variation headers and their entries, so its item type is left open.
     */
    private val itemAdapter = ItemAdapter<IItem<out RecyclerView.ViewHolder>>()
    private val fastAdapter = FastAdapter.with(itemAdapter)
    private val imagesFastAdapter = FastAdapter.with(imagesItemAdapter)

    /**
     * Starts empty. showMenuInfo fills this list and the quantity and instructions fields from the
     * cart item, replacing the defaults of 1 and "".
     */
    private val variations = mutableListOf<Variation>()
    private var quantity = 1
    private var instructions = ""

    private fun showMenuInfo() {
        findViewById<AppCompatTextView>(R.id.textViewTitle).text =
            menuItem.name
        findViewById<RcTextView>(R.id.textViewDescription).text =
            menuItem.detail

        // addAll appends, so another call would duplicate the variations. onCreate calls this
        // method once.
        variations.addAll(cartItem.getVariations())
        instructions = cartItem.getInstructions()

        findViewById<ConstraintLayout>(R.id.viewInstructions).visibility =
            if (!instructions.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        findViewById<RcTextView>(R.id.textViewInstructions).text =
            instructions

        quantity = cartItem.getQuantity()
        menuItem = cartItem.getMenuItem()!!
        // Only the URLs are carried over into the DTOs that feed the image pager.
        imagesItemAdapter.add(menuItem.images.map {
            ImageDTO(it.getUrl())
        })
        findViewById<RcTextView>(R.id.textViewQuantity).text = quantity.toString()
        updateList()
    }

    private fun updateList() {
        // Rebuilds the list from scratch. For example, two variations with 2 and 3 items give 7
        // rows: each header followed by its own items.
        itemAdapter.adapterItems.clear()

        for (variation in variations) {
            itemAdapter.adapterItems.add(VariationItem(variation))
            for (item in variation.items) {
                // Each entry receives its parent's isExclusive flag.
                itemAdapter.adapterItems.add(VariationItemItem(item, variation.isExclusive))
            }
        }

        // adapterItems was changed directly, so the adapter must be told to redraw the whole set.
        fastAdapter.notifyAdapterDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_variations)
        cartItem =
            CartItem.fromDTO(intent.getParcelableExtra(KEY_CART_ITEM)!!)
        menuItem = cartItem.getMenuItem()!!

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        fastAdapter.setHasStableIds(false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = fastAdapter
        findViewById<ViewPager2>(R.id.viewPager).adapter = imagesFastAdapter

        showMenuInfo()

        // Tabs only serve as page indicator dots, so nothing is configured
        TabLayoutMediator(
            findViewById(R.id.tabLayoutDots), findViewById(R.id.viewPager)
        ) { _: TabLayout.Tab, _: Int -> }.attach()

        findViewById<CardView>(R.id.cardViewClose)
            .setOnClickListener {
                finish()
            }
    }

    /**
     * getIntent puts the DTO under KEY_CART_ITEM, which is the key that onCreate reads back.
     */
    companion object {

        private const val KEY_CART_ITEM = "key_cart_item"

        fun getIntent(context: Context, cartItem: CartItemDTO) =
            Intent(context, ItemVariationsActivity::class.java).apply {
                putExtra(KEY_CART_ITEM, cartItem)
            }
    }
}
