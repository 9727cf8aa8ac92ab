// Stand-in for Realm Java's io.realm.RealmResults: live query results, read again after each commit;
// change listeners are posted to the main looper after a commit that changed them.
package io.realm

class RealmResults<E> internal constructor(
    private val store: RealmStore,
    private val query: () -> List<E>
) : AbstractList<E>() {
    private var version = -1L
    private var rows: List<E> = emptyList()
    private val listeners = ArrayList<RealmChangeListener<RealmResults<E>>>()
    private var notified: List<Any?>? = null

    private fun rows(): List<E> {
        if (version != store.version) {
            rows = query()
            version = store.version
        }
        return rows
    }

    override val size: Int get() = rows().size

    override fun get(index: Int): E = rows()[index]

    // iterators run over a snapshot, as Realm's do
    override fun iterator(): Iterator<E> = rows().toList().iterator()

    fun addChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        if (listeners.isEmpty()) notified = snapshot()
        listeners.add(listener)
        if (store.observed.none { it === this }) store.observed.add(this)
    }

    fun removeAllChangeListeners() {
        listeners.clear()
        store.observed.removeIf { it === this }
    }

    fun deleteAllFromRealm(): Boolean {
        val all = rows().toList()
        all.forEach { store.delete(it as RealmObject) }
        version = -1L
        return all.isNotEmpty()
    }

    internal fun notifyIfChanged() {
        val now = snapshot()
        if (now != notified) {
            notified = now
            listeners.toList().forEach { it.onChange(this) }
        }
    }

    private fun snapshot() = rows().map { store.snapshot(it) }
}
