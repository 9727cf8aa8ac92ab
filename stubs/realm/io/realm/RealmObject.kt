// Stand-in for Realm Java's io.realm.RealmObject: base class of the models; knows the store managing it.
package io.realm

abstract class RealmObject {
    @Transient
    internal var store: RealmStore? = null

    fun deleteFromRealm() {
        checkNotNull(store) { "Object is not managed by Realm" }.delete(this)
    }
}
