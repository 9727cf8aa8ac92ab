/*
 * Realm model for one queued sync request, holding its action, status, retry count and dates. Rows
 * in other tables point to a request through their syncRequests field, and those linked rows
 * decide which service serves it.
 */
package com.selrotia.core.data.syncing

import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.data.local.models.Token
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date
import java.util.UUID

open class SyncRequest : RealmObject() {

    /**
     * Set to a random UUID in init, so each new object gets its own key before copyToRealmOrUpdate
     * stores it.
     */
    @PrimaryKey
    var id: String

    var action: String

    var isAuthenticated: Boolean

    var createdDate: Date?

    var updatedDate: Date?

    var status: String

    var type: String

    var retryCount: Int = 0

    /**
     * Inverse links filled in by Realm for managed objects; they list the rows whose syncRequests
     * field references this request.
     */
    @LinkingObjects("syncRequests")
    val tokens: RealmResults<Token>? = null

    @LinkingObjects("syncRequests")
    val addresses: RealmResults<Address>? = null

    @LinkingObjects("syncRequests")
    val cartItems: RealmResults<CartItem>? = null

    /**
     * Defaults for every new request: PENDING status, NO_ACTION, authenticated, and both dates set
     * to now.
     */
    init {
        id = UUID.randomUUID().toString()
        createdDate = Calendar.getInstance().time
        updatedDate = Calendar.getInstance().time
        status = SyncRequestStatus.PENDING.toString()
        type = SyncRequestType.CREATED.toString()
        action = SyncRequestAction.NO_ACTION.toString()
        isAuthenticated = true
    }

    /**
     * Field names used in Realm queries; each must match its property name exactly.
     */
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_TYPE = "type"
        const val COLUMN_ACTION = "action"
        const val COLUMN_CREATED_DATE = "createdDate"
        const val COLUMN_UPDATED_DATE = "updatedDate"
        const val COLUMN_STATUS = "status"
        const val COLUMN_RETRY_COUNT = "retryCount"
        const val COLUMN_IS_AUTHENTICATED = "isAuthenticated"
    }
}
