/*
 * Realm-stored record holding a body string, creation and update timestamps and a list of
 * SyncRequest objects. The companion constants give the stored field names for use in Realm
 * queries.
 */
package com.selrotia.core.data.local.models

import com.selrotia.core.data.syncing.SyncRequest
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date
import java.util.UUID

open class Token : RealmObject {
    @PrimaryKey
    var id: String = ""
    var createdDate: Date? = null
    var updatedDate: Date? = null
    var body: String = ""

    var syncRequests : RealmList<SyncRequest> = RealmList()

    constructor(): super() {
        this.id = UUID.randomUUID().toString()
        // Each date comes from its own Calendar.getInstance call, so the two timestamps can differ
        // by a few milliseconds.
        this.createdDate = Calendar.getInstance().time
        this.updatedDate = Calendar.getInstance().time
        this.body = ""
        this.syncRequests = RealmList()
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_CREATED_DATE = "createdDate"
        const val COLUMN_UPDATED_DATE = "updatedDate"
        const val COLUMN_BODY = "body"
        const val COLUMN_SYNC_REQUESTS = "syncRequests"
    }
}
