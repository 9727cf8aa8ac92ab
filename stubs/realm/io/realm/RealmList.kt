// Stand-in for Realm Java's io.realm.RealmList: a list field of a model; the store keeps its elements with their owner.
package io.realm

class RealmList<E> : ArrayList<E>()
