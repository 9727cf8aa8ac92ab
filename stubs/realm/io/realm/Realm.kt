// Stand-in for Realm Java's io.realm.Realm: an instance over the in-memory store of the default
// configuration; the stores start empty at each Realm.init. close() leaves returned objects usable.
package io.realm

import android.content.Context
import io.realm.annotations.RealmModule

class Realm private constructor(private val store: RealmStore) {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(store, clazz)

    fun beginTransaction() {
        check(!store.inTransaction) { "The Realm is already in a write transaction" }
        store.inTransaction = true
    }

    fun commitTransaction() = store.commit()

    fun executeTransaction(transaction: Transaction) {
        beginTransaction()
        try {
            transaction.execute(this)
        } catch (e: Throwable) {
            // Only the flag is cleared, so objects written inside the block stay in the store,
            // whereas Realm Java cancels the transaction and discards them.
            store.inTransaction = false
            throw e
        }
        commitTransaction()
    }

    @Suppress("UNCHECKED_CAST")
    fun <E : RealmObject> copyToRealmOrUpdate(realmObject: E): E = store.upsert(realmObject) as E

    fun insertOrUpdate(realmObject: RealmObject) {
        store.upsert(realmObject)
    }

    fun <E : RealmObject> copyFromRealm(realmObject: E): E = store.detach(realmObject)

    fun deleteAll() = store.deleteAll()

    /**
     * Does nothing here; in Realm Java, closing the last instance invalidates its managed objects
     * and results.
     */
    fun close() {}

    @RealmModule(allClasses = true)
    private class DefaultRealmModule

    companion object {
        private var stores: HashMap<String, RealmStore>? = null
        private var defaultConfiguration: RealmConfiguration? = null

        @JvmStatic
        fun init(context: Context) {
            stores = HashMap()
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            val stores = checkNotNull(stores) { "Call `Realm.init(Context)` before calling this method." }
            val name = (defaultConfiguration ?: RealmConfiguration.Builder().build()).realmFileName
            return Realm(stores.getOrPut(name) { RealmStore() })
        }

        @JvmStatic
        fun getDefaultModule(): Any = DefaultRealmModule()
    }
}
