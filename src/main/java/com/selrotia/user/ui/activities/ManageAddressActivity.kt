/*
 * Lets the user place an address on a map, either by panning it or by choosing a Places
 * autocomplete suggestion. onCreate sets the starting location from stored coordinates, or from
 * the Realm address whose id came in the intent. It also checks whether any non-deleted address
 * exists yet. After the map is ready, every camera move writes the map centre into location.
 * Choosing a suggestion updates the title and description and moves the camera there. The confirm
 * card opens ConfirmAddressFragment with the current location, title, description and id. When the
 * fragment calls back, HomeActivity is started first if no address existed before, and this screen
 * finishes.
 */
package com.selrotia.user.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.R
import com.selrotia.user.extensions.setupServiceAreas
import com.selrotia.user.ui.fragments.ConfirmAddressFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.material.card.MaterialCardView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ModelAdapter
import io.realm.Realm

class ManageAddressActivity : BaseActivity(), OnMapReadyCallback, ConfirmAddressFragment.OnAddressConfirmListener {

    private val placesClient by lazy { Places.createClient(this) }
    /**
     * One token is created per activity instance and attached to every autocomplete request made
     * on this screen.
     */
    private val sessionToken = AutocompleteSessionToken.newInstance()
    /**
     * Suggestion rows are built from AutocompletePrediction models via the named closure. set
     * replaces the rows and clear empties them.
     */
    private val suggestionsItemAdapter = ModelAdapter(ManageAddressActivitySuggestionsItemAdapterClosure)
    private val suggestionsFastAdapter = FastAdapter.with(suggestionsItemAdapter)

    /**
     * Null until onMapReady, so a suggestion picked before the map loads does not move the camera.
     */
    private var googleMap: GoogleMap? = null
    private var addressId: String? = null
    /**
     * True when no non-deleted Address row existed while onCreate ran. It decides whether
     * confirming continues to HomeActivity.
     */
    private var isFirstAddress = false
    /**
     * Assigned in onCreate before any listener can read it, then kept in step with the camera
     * centre.
     */
    private lateinit var location: LatLng
    /**
     * Confirming without picking a suggestion or loading a stored address sends these default
     * values.
     */
    private var placeTitle = "Selected location"
    private var placeDescription = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_address)
        // With no extra this stays null, which the confirm dialog receives as the address id.
        addressId = intent.getStringExtra(KEY_ADDRESS_ID)
        // SharedPrefs holds the coordinates as strings. An empty or unparseable value falls back
        // to 0.0 for that axis.
        location = LatLng(SharedPrefs.lat.toDoubleOrNull() ?: 0.0, SharedPrefs.lng.toDoubleOrNull() ?: 0.0)
        val realm = Realm.getDefaultInstance()
        try {
            // findFirst returns null when no row has isDeleted false, which marks this as the
            // first address.
            isFirstAddress = realm.where(Address::class.java).equalTo("isDeleted", false).findFirst() == null
            // When editing, the stored location, label and address text replace the defaults. They
            // are copied into plain fields before the Realm is closed.
            addressId?.let { realm.where(Address::class.java).equalTo("id", it).findFirst() }?.let {
                location = it.getLocation()
                placeTitle = it.getLabel()
                placeDescription = it.getAddress()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closed in finally so the instance is released even when a query throws.
            realm.close()
        }

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
        findViewById<RecyclerView>(R.id.recyclerViewSuggestions).adapter = suggestionsFastAdapter
        // Returning false leaves the click unconsumed by this handler.
        suggestionsFastAdapter.onClickListener = { v, adapter, item, position ->
            selectSuggestion(item.model)
            false
        }
        findViewById<AppCompatEditText>(R.id.editTextSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(query: Editable?) {
                // Every text change sends a new prediction request, with no debounce.
                findSuggestions(query.toString())
            }

            override fun beforeTextChanged(query: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(query: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener { finish() }
        findViewById<MaterialCardView>(R.id.cardViewConfirm).setOnClickListener {
            // The dialog reads location at click time, meaning the last camera centre or the
            // starting value, not the coordinates of the picked place.
            ConfirmAddressFragment.getInstance(location, placeTitle, placeDescription, addressId)
                .apply { onAddressConfirmListener = this@ManageAddressActivity }
                .show(supportFragmentManager, ConfirmAddressFragment.TAG)
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // Zoom 16 is used here and again when a suggestion is selected.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16f))
        // From here on, location is written only by this listener.
        map.setOnCameraMoveListener { onCameraMoved(map) }
        map.setupServiceAreas()
    }

    private fun onCameraMoved(map: GoogleMap) {
        location = map.cameraPosition.target
    }

    private fun findSuggestions(query: String) {
        // Blank or whitespace-only text clears the suggestion list without calling Places.
        if (query.isBlank()) {
            suggestionsItemAdapter.clear()
            return
        }
        val request = FindAutocompletePredictionsRequest.builder()
            .setQuery(query)
            .setSessionToken(sessionToken)
            .build()
        // A successful result replaces the whole list. A failure shows the exception message as a
        // toast and leaves the list as it was.
        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener { suggestionsItemAdapter.set(it.autocompletePredictions) }
            .addOnFailureListener { showToast(it.message) }
    }

    private fun selectSuggestion(suggestion: AutocompletePrediction) {
        // Only LAT_LNG is requested. The title and description come from the prediction itself,
        // not from the fetched place.
        placesClient.fetchPlace(FetchPlaceRequest.newInstance(suggestion.placeId, listOf(Place.Field.LAT_LNG)))
            .addOnSuccessListener {
                // Passing null as the CharacterStyle returns the text without match highlighting.
                placeTitle = suggestion.getPrimaryText(null).toString()
                placeDescription = suggestion.getSecondaryText(null).toString()
                suggestionsItemAdapter.clear()
                hideKeyboard()
                // The non-null assertion relies on LAT_LNG having been requested, and throws if
                // the place still lacks coordinates.
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(it.place.latLng!!, 16f))
            }
            .addOnFailureListener { showToast(it.message) }
    }

    /**
     * Called by ConfirmAddressFragment. Starting HomeActivity before finish makes it the next
     * screen after the first address is saved.
     */
    override fun onAddressConfirm() {
        if (isFirstAddress) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        finish()
    }

    companion object {

        private const val KEY_ADDRESS_ID = "key_address_id"

        /**
         * Without an address id the screen starts from the stored coordinates and creates a new
         * address.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, ManageAddressActivity::class.java)
        }

        /**
         * The id is looked up in Realm in onCreate. If no row matches, the screen behaves like the
         * new-address case but still passes the id on.
         */
        fun getIntent(context: Context, addressId: String): Intent {
            val intent = Intent(context, ManageAddressActivity::class.java)
            intent.putExtra(KEY_ADDRESS_ID, addressId)
            return intent
        }
    }
}
