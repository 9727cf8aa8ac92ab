// Stand-in for Realm Java's io.realm.RealmQuery: conditions on the models' declared field names,
// groups with `or` (AND binds tighter), sorting and limits, run over the in-memory store.
package io.realm

class RealmQuery<E : RealmObject> internal constructor(private val store: RealmStore, private val clazz: Class<E>) {
    // each open group is a list of alternatives (or), each alternative a list of conditions (and)
    private val groups = ArrayDeque<MutableList<MutableList<(E) -> Boolean>>>().apply { addLast(mutableListOf(mutableListOf())) }
    private var sortField: String? = null
    private var sortOrder = Sort.ASCENDING
    private var limit = Long.MAX_VALUE

    /**
     * Only direct declared field names resolve here, so a dotted link path such as "owner.name"
     * throws, whereas Realm Java queries through links that way.
     */
    private fun value(obj: E, field: String): Any? = Schema.field(clazz, field).get(obj)

    private fun add(field: String, condition: (E) -> Boolean) = apply {
        Schema.field(clazz, field)
        groups.last().last().add(condition)
    }

    private fun matches(group: List<List<(E) -> Boolean>>, obj: E) = group.any { all -> all.all { it(obj) } }

    fun equalTo(fieldName: String, value: Any?) = add(fieldName) { value(it, fieldName) == value }

    fun notEqualTo(fieldName: String, value: Any?) = add(fieldName) { value(it, fieldName) != value }

    fun contains(fieldName: String, value: String) = add(fieldName) { (value(it, fieldName) as String?)?.contains(value) == true }

    fun beginGroup() = apply { groups.addLast(mutableListOf(mutableListOf())) }

    fun or() = apply { groups.last().add(mutableListOf()) }

    fun endGroup() = apply {
        val group = groups.removeLast()
        groups.last().last().add { matches(group, it) }
    }

    fun sort(fieldName: String, sortOrder: Sort) = apply {
        Schema.field(clazz, fieldName)
        sortField = fieldName
        this.sortOrder = sortOrder
    }

    /**
     * No range check is made here: 0 gives empty results and a negative value throws only later,
     * whereas Realm Java rejects any limit below 1 at once.
     */
    fun limit(limit: Long) = apply { this.limit = limit }

    @Suppress("UNCHECKED_CAST")
    private fun evaluate(): List<E> {
        val group = groups.first()
        var rows = store.all(clazz).map { it as E }.filter { matches(group, it) }
        sortField?.let { f ->
            val order = compareBy<E> { value(it, f) as Comparable<Any>? }
            rows = rows.sortedWith(if (sortOrder == Sort.ASCENDING) order else order.reversed())
        }
        return if (rows.size > limit) rows.take(limit.toInt()) else rows
    }

    fun findAll(): RealmResults<E> = RealmResults(store) { evaluate() }

    fun findFirst(): E? = evaluate().firstOrNull()
}
