/*
 * Declares a Realm library module covering every Realm model class in this library.
 */
package com.selrotia.core.data.local

import io.realm.annotations.RealmModule

@RealmModule(library = true, allClasses = true)
class LibraryModule
