// Stand-in for Realm Java's @LinkingObjects (io.realm.annotations): names the list field of the owner
// class whose objects link to this one; the store fills the annotated RealmResults field.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class LinkingObjects(val value: String)
