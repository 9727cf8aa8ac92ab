// Stand-in for Realm Java's io.realm.RealmConfiguration: the name selects the in-memory store.
package io.realm

class RealmConfiguration private constructor(val realmFileName: String, val schemaVersion: Long) {

    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L

        fun name(filename: String) = apply { name = filename }
        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }
        /**
         * This option and the next three are accepted but have no effect here, unlike in Realm
         * Java.
         */
        fun allowQueriesOnUiThread(allow: Boolean) = this
        fun allowWritesOnUiThread(allow: Boolean) = this
        fun modules(baseModule: Any, vararg additionalModules: Any?) = this
        fun deleteRealmIfMigrationNeeded() = this
        fun build() = RealmConfiguration(name, schemaVersion)
    }
}
