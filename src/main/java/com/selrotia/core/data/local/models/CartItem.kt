/*
 * CartItem is a Realm-persisted cart line that links a restaurant and a menu item with a quantity,
 * instructions, a stored total, chosen variations and pending sync requests. The constructor
 * stamps a random local id and the creation and update times. fromDTO rebuilds an item from a
 * CartItemDTO. It marks which variation options were chosen by matching the DTO's selected
 * variations against the menu item's full variation set, and only then converts those groups.
 */
package com.selrotia.core.data.local.models

import com.selrotia.core.data.network.dto.CartItemDTO
import com.selrotia.core.data.syncing.SyncRequest
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date
import java.util.UUID

open class CartItem: RealmObject() {
    @PrimaryKey
    private lateinit var id: String
    private lateinit var remoteId: String
    /**
     * Nullable and never set by fromDTO, so items built from the network have no restaurant until
     * a caller assigns one.
     */
    private var restaurant: Restaurant? = null
    private var menuItem: MenuItem? = null
    private var quantity: Int = 0
    private lateinit var instructions: String
    private var total: Double = 0.0
    private var isDeleted: Boolean = false
    private var createdDate: Date? = null
    private var updatedDate: Date? = null
    private lateinit var variations: RealmList<Variation>
    private lateinit var syncRequests: RealmList<SyncRequest>

    init {
        this.id = UUID.randomUUID().toString()
        this.remoteId = ""
        // Both dates are taken at construction from separate Calendar calls, so they can differ by
        // a few milliseconds.
        this.createdDate = Calendar.getInstance().time
        this.updatedDate = Calendar.getInstance().time
        this.instructions = ""
        this.variations = RealmList()
        this.syncRequests = RealmList()
    }

    fun getId(): String {
        return id
    }

    fun setId(id: String) {
        this.id = id
    }

    fun getRemoteId(): String {
        return remoteId
    }

    fun setRemoteId(remoteId: String) {
        this.remoteId = remoteId
    }

    fun getRestaurant(): Restaurant? {
        return restaurant
    }

    fun setRestaurant(restaurant: Restaurant?) {
        this.restaurant = restaurant
    }

    fun getMenuItem(): MenuItem? {
        return menuItem
    }

    fun setMenuItem(menuItem: MenuItem?) {
        this.menuItem = menuItem
    }

    fun getQuantity(): Int {
        return quantity
    }

    fun setQuantity(quantity: Int) {
        this.quantity = quantity
    }

    fun getInstructions(): String {
        return instructions
    }

    fun setInstructions(instructions: String) {
        this.instructions = instructions
    }

    fun getTotal(): Double {
        return total
    }

    fun setTotal(total: Double) {
        this.total = total
    }

    fun getCreatedDate(): Date? {
        return createdDate
    }

    fun setCreatedDate(createdDate: Date?) {
        this.createdDate = createdDate
    }

    fun getUpdatedDate(): Date? {
        return updatedDate
    }

    fun setUpdatedDate(updatedDate: Date?) {
        this.updatedDate = updatedDate
    }

    fun getVariations(): RealmList<Variation> {
        return variations
    }

    fun setVariations(variations: RealmList<Variation>) {
        this.variations = variations
    }

    fun getSyncRequests(): RealmList<SyncRequest> {
        return syncRequests
    }

    fun setSyncRequests(syncRequests: RealmList<SyncRequest>) {
        this.syncRequests = syncRequests
    }

    fun isDeleted(): Boolean {
        return isDeleted
    }

    fun setDeleted(isDeleted: Boolean) {
        this.isDeleted = isDeleted
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_SYNC_REQUESTS = "syncRequests"
        const val COLUMN_IS_DELETED = "isDeleted"

        /**
         * Builds a new CartItem with a fresh local id. remoteId is the DTO id as text, and null
         * instructions become an empty string. The total is copied from itemTotal rather than
         * computed from the quantity.
         */
        fun fromDTO(dto: CartItemDTO): CartItem {
            val cartItem = CartItem()
            cartItem.setRemoteId(dto.id.toString())
            cartItem.setQuantity(dto.quantity)
            cartItem.setInstructions(dto.instructions ?: "")
            cartItem.setMenuItem(MenuItem.fromDTO(dto.item))

            // Throws NullPointerException if the DTO's item has no variation set.
            val variationSet = dto.item.variationSet!!
            // For each option in each variation group, sets selected on the DTO object itself. It
            // is true if dto.variations has a group with the same variation id that contains an
            // option with the same id, and false otherwise. For example, groups A{1,2} with
            // dto.variations A{2} mark option 1 false and option 2 true.
            for(v in 0 until variationSet.size) {
                for (vi in 0 until variationSet[v].variationItems.size) {
                    val variationItem = variationSet[v].variationItems[vi]
                    //we have to manually set the selected property using the `variations` object
                    dto.variations.find {
                        it.variation.id == variationSet[v].id
                    }?.variationItems?.find {
                        it.id == variationSet[v].variationItems[vi].id
                    }?.let {
                        variationItem.selected = true
                    } ?: run {
                        variationItem.selected = false
                    }
                }
            }

            // Conversion happens after the loop, so each group is built from options whose
            // selected flags are already updated; MenuItem.fromDTO above ran before the loop.
            cartItem.getVariations().addAll(variationSet.map { variation -> Variation.fromDTO(variation) })
            cartItem.setTotal(dto.itemTotal)
            return cartItem
        }
    }
}
