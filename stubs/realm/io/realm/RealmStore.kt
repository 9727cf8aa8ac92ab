// Stand-in for Realm Java's storage engine (native, Android-only): one in-memory object store per
// configuration name, holding the managed instances by class and primary key. Fields are found by
// reflection on the models' declared fields (private ones too).
package io.realm

import android.os.Handler
import android.os.Looper
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.util.Date
import java.util.IdentityHashMap

internal object Schema {
    private val cache = HashMap<Class<*>, List<Field>>()

    fun fields(cls: Class<*>): List<Field> = synchronized(cache) {
        cache.getOrPut(cls) {
            generateSequence<Class<*>>(cls) { it.superclass }
                .takeWhile { it != RealmObject::class.java && it != Any::class.java }
                .flatMap { it.declaredFields.asSequence() }
                .filter { !Modifier.isStatic(it.modifiers) }
                .onEach { it.isAccessible = true }
                .toList()
        }
    }

    /** Stored fields: all but the @LinkingObjects back-links. */
    fun persisted(cls: Class<*>) = fields(cls).filter { !it.isAnnotationPresent(LinkingObjects::class.java) }

    fun field(cls: Class<*>, name: String): Field = fields(cls).firstOrNull { it.name == name }
        ?: throw IllegalArgumentException("Invalid field name: '$name' in class '${cls.simpleName}'")

    fun key(obj: RealmObject): Any =
        fields(obj.javaClass).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }?.get(obj) ?: obj
}

internal class RealmStore {
    private val tables = HashMap<Class<*>, LinkedHashMap<Any, RealmObject>>()
    val observed = ArrayList<RealmResults<*>>() // by identity: results compare as lists
    var version = 0L
        private set
    var inTransaction = false

    fun all(cls: Class<*>): List<RealmObject> = tables[cls]?.values?.toList() ?: emptyList()

    private fun allObjects() = tables.values.flatMap { it.values.toList() }

    fun isManaged(obj: RealmObject) = obj.store === this && tables[obj.javaClass]?.get(Schema.key(obj)) === obj

    private fun checkWrite() = check(inTransaction) { "Cannot modify managed objects outside of a write transaction." }

    /** Copies [obj] into the store, replacing the stored object with the same primary key in place. */
    fun upsert(obj: RealmObject, seen: IdentityHashMap<Any, RealmObject> = IdentityHashMap()): RealmObject {
        checkWrite()
        if (isManaged(obj)) return obj
        seen[obj]?.let { return it }
        val cls = obj.javaClass
        val existing = tables[cls]?.get(Schema.key(obj))
        val managed = existing ?: newInstance(cls).also { it.store = this; attachLinks(it) }
        seen[obj] = managed
        for (f in Schema.persisted(cls)) f.set(managed, managedValue(f.get(obj), seen))
        if (existing == null) tables.getOrPut(cls) { LinkedHashMap() }[Schema.key(managed)] = managed
        return managed
    }

    private fun managedValue(value: Any?, seen: IdentityHashMap<Any, RealmObject>): Any? = when (value) {
        is RealmObject -> upsert(value, seen)
        is RealmList<*> -> RealmList<Any?>().apply { value.forEach { add(managedValue(it, seen)) } }
        else -> value
    }

    /** Fills the @LinkingObjects fields with live results of the owners whose list holds [obj]. */
    private fun attachLinks(obj: RealmObject) {
        for (f in Schema.fields(obj.javaClass)) {
            val link = f.getAnnotation(LinkingObjects::class.java) ?: continue
            val owner = (f.genericType as ParameterizedType).actualTypeArguments[0] as Class<*>
            val linkField = Schema.field(owner, link.value)
            f.set(obj, RealmResults(this) {
                all(owner).filter { o -> (linkField.get(o) as List<*>?)?.any { it === obj } == true }
            })
        }
    }

    fun delete(obj: RealmObject) {
        checkWrite()
        tables[obj.javaClass]?.values?.removeIf { it === obj }
        for (o in allObjects()) for (f in Schema.persisted(o.javaClass)) {
            val value = f.get(o)
            if (value === obj) f.set(o, null)
            if (value is RealmList<*>) value.removeIf { it === obj }
        }
    }

    fun deleteAll() {
        checkWrite()
        tables.clear()
    }

    fun commit() {
        // objects added to lists/fields of managed objects during the transaction are stored with them
        for (o in allObjects()) for (f in Schema.persisted(o.javaClass)) {
            val value = f.get(o)
            if (value is RealmObject) f.set(o, upsert(value))
            if (value is RealmList<*>) @Suppress("UNCHECKED_CAST") (value as RealmList<Any?>)
                .replaceAll { if (it is RealmObject) upsert(it) else it }
        }
        inTransaction = false
        version++
        if (observed.isNotEmpty()) Handler(Looper.getMainLooper()).post { observed.toList().forEach { it.notifyIfChanged() } }
    }

    /** A detached deep copy of a managed object. */
    @Suppress("UNCHECKED_CAST")
    fun <E : RealmObject> detach(obj: E, seen: IdentityHashMap<Any, Any> = IdentityHashMap()): E {
        seen[obj]?.let { return it as E }
        val copy = newInstance(obj.javaClass)
        seen[obj] = copy
        for (f in Schema.persisted(obj.javaClass)) f.set(copy, when (val value = f.get(obj)) {
            is RealmObject -> detach(value, seen)
            is RealmList<*> -> RealmList<Any?>().apply { value.forEach { add(if (it is RealmObject) detach(it, seen) else it) } }
            else -> value
        })
        return copy
    }

    /** The stored state of an object and the objects it links to (as deep as Realm looks), to tell whether a commit changed some results. */
    fun snapshot(obj: Any?, depth: Int = 4): Any? = if (obj !is RealmObject || depth == 0) obj else
        listOf(obj) + Schema.persisted(obj.javaClass).map { f ->
            when (val value = f.get(obj)) {
                is Date -> value.time
                is List<*> -> value.map { snapshot(it, depth - 1) }
                else -> snapshot(value, depth - 1)
            }
        }

    private fun <E> newInstance(cls: Class<E>): E = cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
}
