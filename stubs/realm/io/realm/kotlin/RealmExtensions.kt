// Stand-in for Realm Java's Kotlin extensions (io.realm.kotlin): the reified `where` shortcut.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

inline fun <reified E : RealmObject> Realm.where(): RealmQuery<E> = this.where(E::class.java)
