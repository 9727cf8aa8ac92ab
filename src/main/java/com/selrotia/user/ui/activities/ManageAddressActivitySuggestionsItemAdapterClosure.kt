/*
 * Maps each Places autocomplete prediction to a PlaceSuggestionItem with its flag set to false. It
 * never returns null.
 */
package com.selrotia.user.ui.activities

import com.selrotia.user.ui.items.PlaceSuggestionItem
import com.google.android.libraries.places.api.model.AutocompletePrediction

internal object ManageAddressActivitySuggestionsItemAdapterClosure : (AutocompletePrediction) -> PlaceSuggestionItem? {
    override fun invoke(suggestion: AutocompletePrediction): PlaceSuggestionItem? {
        return PlaceSuggestionItem(suggestion, false)
    }
}
