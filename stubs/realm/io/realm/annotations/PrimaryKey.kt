// Stand-in for Realm Java's @PrimaryKey (io.realm.annotations): marks the field objects are upserted by.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
