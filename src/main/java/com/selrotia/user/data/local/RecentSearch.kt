/*
 * Persists one search text in Realm under a random UUID key, with creation and update times both
 * set to the moment the object is constructed.
 */
package com.selrotia.user.data.local

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date
import java.util.UUID

open class RecentSearch : RealmObject() {

    @PrimaryKey
    var id: String = UUID.randomUUID().toString()

    var text: String = ""

    var createdDate: Date? = Calendar.getInstance().time

    var updatedDate: Date? = Calendar.getInstance().time

    companion object {

        /**
         * Realm field names for queries and sorting; each must match a property name above
         * exactly.
         */
        const val COLUMN_ID = "id"

        const val COLUMN_TEXT = "text"

        const val COLUMN_CREATED_DATE = "createdDate"

    }

}
