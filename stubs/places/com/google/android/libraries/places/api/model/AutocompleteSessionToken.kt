// Stands in for com.google.android.libraries.places.api.model.AutocompleteSessionToken of the Google
// Places SDK: ties the searches of one address entry together.
package com.google.android.libraries.places.api.model

import java.util.UUID

class AutocompleteSessionToken private constructor(private val id: String) {
    override fun toString() = id

    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}
