// Stand-in for Realm Java's io.realm.RealmChangeListener: called after a commit that changed the observed results.
package io.realm

fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}
