/*
 * Lets the user pick options for one menu item, set a quantity and instructions, and write the
 * result into the local Realm cart as a new or edited cart item. It opens one of two ways: with
 * menu item and restaurant extras, where variations are fetched from the backend, or with a cart
 * item id, where everything is restored from Realm. The variations list is the shared state:
 * updateList flattens it into header and option rows, and canSelect, toggleSelection and
 * scrollToVariation all count positions in that same order. The price is recomputed from the
 * selected options after every change. Saving checks for a cart from another restaurant, then for
 * required selections, then for network access, and only then writes to Realm.
 */
package com.selrotia.user.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.data.local.models.MenuItem
import com.selrotia.core.data.local.models.Restaurant
import com.selrotia.core.data.local.models.Variation
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.dto.ImageDTO
import com.selrotia.core.data.network.dto.MenuItemDTO
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.selrotia.core.data.network.dto.VariationDTO
import com.selrotia.core.data.network.request.CartRequest
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestStatus
import com.selrotia.core.data.syncing.SyncRequestType
import com.selrotia.core.extensions.asCurrency
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.ui.items.ImageItem
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.user.R
import com.selrotia.user.data.CartManager
import com.selrotia.user.data.ICartManager
import com.selrotia.user.data.OnCartUpdateListener
import com.selrotia.user.data.network.Backend
import com.selrotia.user.ui.items.VariationItemItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayoutMediator
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.adapters.ModelAdapter

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_variations.*

class VariationsActivity : BaseActivity(), ICartManager {

    // Every ICartManager member of this activity forwards to this instance.
    private val cartManager = CartManager()
    // Feeds the image pager, filled either from the menu item extra or from the stored menu item's
    // image URLs.
    private val imagesItemAdapter =
        ModelAdapter<ImageDTO, ImageItem>(VariationsActivityImagesItemAdapterClosure)
    // Holds the flattened rows built by updateList: a VariationItem header for each variation,
    // followed by one VariationItemItem per option.
    private var itemAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>> =
        ItemAdapter()
    private var fastAdapter =
        FastAdapter.with(itemAdapter)
    private val imagesFastAdapter =
        FastAdapter.with(imagesItemAdapter)
    // Option rows wrap these same item objects, so the item.model read in checkItemSelection sees
    // the selection state stored here.
    private var variations: MutableList<Variation> = mutableListOf()
    private lateinit var menuItem: MenuItem
    // Stays at 1 or more, because the minus button only decrements while quantity is above 1.
    private var quantity: Int = 1
    private var instructions = ""
    // Set only on the cart-item path, and it decides whether saving creates or updates. After
    // loading it is a detached copy, not a live Realm object.
    private var cartItem: CartItem? = null
    private lateinit var restaurant: RestaurantDTO
    // The last total from updatePrice, saved as the cart item's total.
    private var price = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_variations)
        recyclerView.layoutManager = LinearLayoutManager(this)
        fastAdapter.setHasStableIds(false)
        recyclerView.adapter = fastAdapter
        viewPager.adapter = imagesFastAdapter
        // On the new-item path, images, the model and an asynchronous variations fetch by slug all
        // come from the extra.
        val menuItem = intent.getParcelableExtra<MenuItemDTO>(KEY_MENU_ITEM)
        if (menuItem != null) {
            imagesItemAdapter.add(menuItem.restaurantitemimagesSet)
            this.menuItem = MenuItem.fromDTO(menuItem)
            loadVariations(menuItem.slug)
            showMenuInfo()
        }
        val restaurant = intent.getParcelableExtra<RestaurantDTO>(KEY_RESTAURANT)
        if (restaurant != null) {
            this.restaurant = restaurant
        }
        // On the edit path, loadCartItem restores the menu item, restaurant, variations and
        // quantity from Realm.
        val cartItemId = intent.getStringExtra(KEY_CART_ITEM_ID)
        if (cartItemId != null) {
            loadCartItem(cartItemId)
        }
        // The configure lambda is empty, so the mediator only links one dot to each pager page.
        TabLayoutMediator(tabLayoutDots, viewPager) { _, _ ->
        }.attach()
        fastAdapter.onClickListener = { view, _, item, position ->
            checkItemSelection(view, item, position)
            true
        }
        imageViewMinus.setOnClickListener {
            if (quantity > 1) {
                quantity--
                textViewQuantity.text = quantity.toString()
                updatePrice()
            }
        }
        imageViewPlus.setOnClickListener {
            quantity++
            textViewQuantity.text = quantity.toString()
            updatePrice()
        }
        imageViewShowInstructions.setOnClickListener {
            cardViewInstructions.visibility = View.VISIBLE
        }
        cardViewAdd.setOnClickListener {
            saveCartItem()
        }
        cardViewClose.setOnClickListener {
            finish()
        }
        // Called with no argument, so it takes the default listener value declared on
        // ICartManager.
        loadCart()
    }

    // Only option rows respond; header clicks are ignored. Deselecting is always allowed.
    // Selecting is refused with a shake animation when canSelect says the group is full.
    private fun checkItemSelection(
            view: View?,
            item: IItem<out RecyclerView.ViewHolder>,
            position: Int
    ) {
        if (item is VariationItemItem) {
            val isSelected = !item.model.isSelected
            if (isSelected && !canSelect(position)) {
                view?.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake))
                return
            }
            toggleSelection(position, isSelected)
            updateList()
            updatePrice()
        }
    }

    // List positions: each variation header is followed by its items
    private fun canSelect(position: Int): Boolean {
        // Each header takes one position before its items, so the count starts at -1. Example: A
        // with 2 options and B with 1 gives A=0, A options 1 and 2, B=3, B option 4.
        var pos = -1
        variations.forEach { variation ->
            pos++
            for (item in variation.items) {
                pos++
                if (position == pos && !variation.isExclusive) {
                    if (!variation.canSelectMore()) {
                        return false
                    }
                }
            }
        }
        return true
    }

    private fun toggleSelection(position: Int, isSelected: Boolean) {
        // Walks positions exactly as canSelect does, to find the option behind a row.
        var pos = -1
        variations.forEach { variation ->
            pos++
            for (item in variation.items) {
                pos++
                if (position == pos) {
                    // Selecting in an exclusive group first clears every option in it, so at most
                    // one stays selected. Deselecting leaves the others untouched.
                    if (variation.isExclusive && isSelected) {
                        variation.items.forEach { item ->
                            item.isSelected = false
                        }
                    }
                    item.isSelected = isSelected
                }
            }
        }
    }

    // Inserts a new CartItem in one transaction, with a CREATED SyncRequest attached to mark it
    // for syncing. Failures are only printed, and the Realm is closed in every case.
    private fun createCartItem() {
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction {
                val cartItem = CartItem()
                cartItem.setQuantity(quantity)
                cartItem.setInstructions(instructions)
                cartItem.setRestaurant(Restaurant.fromDTO(restaurant))
                cartItem.setMenuItem(menuItem)
                // These variation objects are unmanaged, either built from DTOs or copied out of
                // Realm, and copyToRealmOrUpdate copies them in.
                cartItem.getVariations().addAll(variations)
                cartItem.setTotal(price)
                val syncRequest = SyncRequest()
                syncRequest.type = SyncRequestType.CREATED.toString()
                cartItem.getSyncRequests().add(syncRequest)
                realm.copyToRealmOrUpdate(cartItem)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    // Looks up the stored item by the detached copy's id. It then checks for a still-pending
    // CREATED sync request linked to that item. If one exists, no UPDATED request is added;
    // otherwise one is appended. The lookups run outside the transaction, and only the writes run
    // inside it.
    private fun updateCartItem() {
        val realm = Realm.getDefaultInstance()
        try {
            val storedCartItem = realm.where(CartItem::class.java).equalTo("id", this.cartItem!!.getId()).findFirst()
            val syncRequest = realm.where(SyncRequest::class.java)
                .equalTo("status", SyncRequestStatus.PENDING.toString())
                .equalTo("type", SyncRequestType.CREATED.toString())
                .findAll().firstOrNull { request ->
                    request.cartItems?.any { it.getId() == storedCartItem!!.getId() } ?: false
                }
            realm.executeTransaction {
                storedCartItem!!.setQuantity(quantity)
                storedCartItem!!.setInstructions(instructions)
                // Clearing first makes the stored option list a replacement rather than an append.
                storedCartItem!!.getVariations().clear()
                storedCartItem!!.getVariations().addAll(variations)
                storedCartItem!!.setTotal(price)
                if (syncRequest == null) {
                    val updateRequest = SyncRequest()
                    updateRequest.type = SyncRequestType.UPDATED.toString()
                    storedCartItem!!.getSyncRequests().add(updateRequest)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    // The variations are copied out of Realm so that toggling them on screen never touches managed
    // objects outside a transaction. Any failure, including a missing id hitting the non-null
    // assertion, prints the error and closes the screen.
    private fun loadCartItem(cartItemId: String) {
        val realm = Realm.getDefaultInstance()
        try {
            cartItem = realm.where(CartItem::class.java).equalTo("id", cartItemId)
                .findFirst()!!
            variations.addAll(
                cartItem!!.getVariations().map { variation ->
                    realm.copyFromRealm(variation)
                }
            )
            instructions = cartItem!!.getInstructions()
            cardViewInstructions.visibility = if (instructions.isNotEmpty()) View.VISIBLE else View.GONE
            editTextInstructions.setText(instructions)
            quantity = cartItem!!.getQuantity()
            // Relabels the save button for the edit path.
            textViewSave.text = "Update to Cart"
            menuItem = realm.copyFromRealm(cartItem!!.getMenuItem()!!)
            restaurant = RestaurantDTO.fromDBO(cartItem!!.getRestaurant()!!)
            imagesItemAdapter.add(menuItem.images.map { image ->
                ImageDTO(image.getUrl())
            })
            textViewQuantity.text = quantity.toString()
            showMenuInfo()
            updateList()
            updatePrice()
            cartItem = realm.copyFromRealm(cartItem!!) // read after the Realm closes; updateCartItem changes the stored one
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        } finally {
            realm.close()
        }
    }

    // When offline it only shows a toast; there is no retry.
    private fun loadVariations(slug: String) {
        if (!NetworkUtil.isConnected(this)) {
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }
        Backend.service.getVariations(slug).enqueue(object : ResponseParser<List<VariationDTO>>() {
            override fun onResponse(
                    isSuccessful: Boolean,
                    response: List<VariationDTO>?,
                    apiError: ApiError?
            ) {
                // On an API error the current list is kept and the error is shown.
                if (!isSuccessful) {
                    showToast(apiError)
                    return
                }
                if (response != null) {
                    // A response replaces the whole list, so the server data wins over anything
                    // loaded earlier.
                    variations.clear()
                    variations.addAll(
                        response.map { variation ->
                            Variation.fromDTO(variation)
                        }
                    )
                    updateList()
                    updatePrice()
                }
            }
        })
    }

    private fun showMenuInfo() {
        textViewTitle.text = menuItem.name
        textViewDescription.text = menuItem.detail
    }

    // This and the following ICartManager overrides only forward to cartManager.
    override fun loadCart(onCartUpdateListener: OnCartUpdateListener?) {
        cartManager.loadCart(onCartUpdateListener)
    }

    override fun fetchCart() {
        cartManager.fetchCart()
    }

    override fun hasActiveCart(): Boolean = cartManager.hasActiveCart()

    override fun deleteCart() {
        cartManager.deleteCart()
    }

    override fun deleteCartItem(cartItem: CartItem) {
        cartManager.deleteCartItem(cartItem)
    }

    override fun startCartObserver() {
        cartManager.startCartObserver()
    }

    override fun stopCartObserver() {
        cartManager.stopCartObserver()
    }

    private fun saveCartItem() {
        val realm = Realm.getDefaultInstance()
        // Any non-deleted cart item stands for the active cart. Its restaurant id is compared with
        // this screen's restaurant slug, and a mismatch stops the save and offers to clear the
        // cart.
        val cartItem = realm.where(CartItem::class.java)
            .equalTo("isDeleted", false)
            .findFirst()
        cartItem?.getRestaurant()?.let { restaurant ->
            if (restaurant.id != this.restaurant.slug) {
                showChangeAlert(restaurant)
                realm.close()
                return
            }
        }
        realm.close()
        // Finds the first variation whose requireSelection is true, scrolls to it and aborts the
        // save.
        val variation = variations.find { variation ->
            variation.requireSelection()
        }
        if (variation != null) {
            scrollToVariation(variation)
            return
        }
        if (!NetworkUtil.isConnected(this)) {
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }
        // Each selected variation becomes a map of its id and its selected option ids as Ints,
        // such as id 5 with variation_items [12, 14].
        val variationsData = mutableListOf<MutableMap<String, Any?>>()
        variations.forEach { variation ->
            if (variation.isSelected) {
                val itemIds = variation.items.filter { item -> item.isSelected }.map { item ->
                    item.id.toInt()
                }
                variationsData.add(mutableMapOf(
                    "id" to variation.id,
                    "variation_items" to itemIds
                ))
            }
        }
        // Instructions are read from the text field only at this point, so typed text counts only
        // when saving.
        instructions = editTextInstructions.text.toString()
        val cartRequest =
            CartRequest(menuItem.id.toInt(), quantity, instructions)
        if (variationsData.isNotEmpty()) {
            cartRequest.variations = variationsData
        }
        showLoading()
        // A null cartItem means the new-item path, so a create; otherwise the stored item is
        // updated.
        if (this.cartItem == null) {
            createCartItem()
        }
        else {
            updateCartItem()
        }
        // After the local write, the cart is refetched through the manager and the screen closes.
        fetchCart()
        finish()
    }

    private fun showChangeAlert(restaurant: Restaurant) {
        MaterialAlertDialogBuilder(this)
            .setTitle("Change Restaurant?")
            .setMessage("You have an active cart for ${restaurant.name}. Do you want to remove existing cart?")
            .setPositiveButton("Yes, remove cart") { _, _ ->
                deleteCart()
                // Retries the whole save, so every check runs again after the cart is deleted.
                saveCartItem()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    // Finds the header row of the target variation. Here pos is advanced after the check, so on a
    // group's first option it still equals the header position. Example: A with 2 options, then
    // target B: the match happens at pos 3, B's header. A variation with no options is never
    // matched. It scrolls only if that row is currently laid out.
    private fun scrollToVariation(targetVariation: Variation) {
        var pos = -1
        variations.forEach { variation ->
            pos++
            for (item in variation.items) {
                if (variation.id == targetVariation.id) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager != null) {
                        var view = layoutManager.findViewByPosition(pos)
                        if (view != null) {
                            scrollView.smoothScrollTo(0, view.top)
                        }
                    }
                    return
                }
                pos++
            }
        }
    }

    // Rebuilds every row from variations. Because adapterItems is edited directly, a full data-set
    // notification is needed to redraw.
    private fun updateList() {
        itemAdapter.adapterItems.clear()
        variations.forEach { variation ->
            itemAdapter.adapterItems.add(
                com.selrotia.user.ui.items.VariationItem(
                    variation
                )
            )
            variation.items.forEach { item ->
                itemAdapter.adapterItems.add(
                    VariationItemItem(
                        item,
                        variation.isExclusive
                    )
                )
            }
        }
        fastAdapter.notifyAdapterDataSetChanged()
    }

    // The total is the base price plus the selected option prices, times the quantity. Example:
    // base 8.0, options 1.5 and 0.5, quantity 3 gives (8.0 + 2.0) × 3 = 30.0.
    private fun updatePrice() {
        var total = 0.0
        variations.forEach { variation ->
            variation.items.forEach { item ->
                if (item.isSelected) {
                    total += item.price
                }
            }
        }
        price = (menuItem.price + total) * quantity
        textViewTotal.text = price.asCurrency()
    }

    companion object {
        private const val KEY_MENU_ITEM = "key_menu_item"
        private const val KEY_RESTAURANT = "key_restaurant"
        private const val KEY_CART_ITEM_ID = "key_cart_item_id"
        /**
         * Builds the entry intent for the new-item path: a menu item plus its restaurant.
         */
        fun getIntent(
                context: Context,
                menuItem: MenuItemDTO,
                restaurant: RestaurantDTO
        ) = Intent(context, VariationsActivity::class.java).apply {
            putExtra(KEY_MENU_ITEM, menuItem)
            putExtra(KEY_RESTAURANT, restaurant)
        }

        /**
         * Builds the entry intent for the edit path: only the id is passed, and the rest is read
         * back from Realm.
         */
        fun getIntent(
                context: Context,
                cartItemId: String
        ) = Intent(context, VariationsActivity::class.java).apply {
            putExtra(KEY_CART_ITEM_ID, cartItemId)
        }
    }
}
