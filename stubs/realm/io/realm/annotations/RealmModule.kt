// Stand-in for Realm Java's @RealmModule (io.realm.annotations): groups model classes for a configuration.
package io.realm.annotations

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RealmModule(val library: Boolean = false, val allClasses: Boolean = false)
