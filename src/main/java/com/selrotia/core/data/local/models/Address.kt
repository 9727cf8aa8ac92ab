/*
 * Address is a Realm-persisted delivery address. It holds a label, the free-text address,
 * instructions and coordinates, plus a list of pending sync requests and deleted and selected
 * flags. Each new instance gets a random UUID as its local key, while the server id is kept
 * separately in remoteId. fromDTO fills a new instance from a network AddressDTO, and the COLUMN_
 * constants name fields for string-based Realm queries.
 */
package com.selrotia.core.data.local.models

import com.selrotia.core.data.network.dto.AddressDTO
import com.selrotia.core.data.syncing.SyncRequest
import com.google.android.gms.maps.model.LatLng
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

open class Address: RealmObject() {
    /**
     * Local primary key; init assigns a random UUID, so every new Address, including ones built by
     * fromDTO, starts with a unique key.
     */
    @PrimaryKey
    private lateinit var id: String
    /**
     * Server id stored as text; it stays empty until a caller or fromDTO sets it.
     */
    private lateinit var remoteId: String
    private lateinit var label: String
    private lateinit var address: String
    private lateinit var instructions: String
    private var lat: Double = 0.0
    private var lng: Double = 0.0
    private lateinit var syncRequests: RealmList<SyncRequest>
    private var isDeleted = false
    private var isSelected = false

    /**
     * Gives every lateinit field a value so the getters never throw on a fresh object; lat and lng
     * keep their 0.0 defaults.
     */
    init {
        this.id = UUID.randomUUID().toString()
        this.remoteId = ""
        this.label = ""
        this.address = ""
        this.instructions = ""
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

    fun getLabel(): String {
        return label
    }

    fun setLabel(label: String) {
        this.label = label
    }

    fun getAddress(): String {
        return address
    }

    fun setAddress(address: String) {
        this.address = address
    }

    fun getInstructions(): String {
        return instructions
    }

    fun setInstructions(instructions: String) {
        this.instructions = instructions
    }

    fun getLat(): Double {
        return lat
    }

    fun setLat(lat: Double) {
        this.lat = lat
    }

    fun getLng(): Double {
        return lng
    }

    fun setLng(lng: Double) {
        this.lng = lng
    }

    /**
     * Builds a new LatLng from the stored coordinates on every call.
     */
    fun getLocation(): LatLng {
        return LatLng(lat, lng)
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

    fun isSelected(): Boolean {
        return isSelected
    }

    fun setSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    /**
     * These strings must match the field names above, because Realm queries refer to fields by
     * name.
     */
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_REMOTE_ID = "remoteId"
        const val COLUMN_SYNC_REQUESTS = "syncRequests"
        const val COLUMN_IS_DELETED = "isDeleted"
        const val COLUMN_IS_SELECTED = "isSelected"

        /**
         * Copies the DTO into a fresh Address with a new local id. Unparseable coordinates fall
         * back to 0.0, so a lat of "abc" gives 0.0. Null instructions become an empty string, and
         * the DTO's primary flag becomes isSelected.
         */
        fun fromDTO(dto: AddressDTO): Address {
            val address = Address()
            address.setRemoteId(dto.id.toString())
            address.setLabel(dto.addressTitle)
            address.setAddress(dto.address)
            address.setInstructions(dto.instructions ?: "")
            address.setLat(dto.lat.toDoubleOrNull() ?: 0.0)
            address.setLng(dto.lng.toDoubleOrNull() ?: 0.0)
            address.setSelected(dto.primary)
            return address
        }

    }
}
