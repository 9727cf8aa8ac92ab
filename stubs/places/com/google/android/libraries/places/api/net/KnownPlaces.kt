// Stands in for the place database behind the Google Places SDK: the places PlacesClient searches.
package com.google.android.libraries.places.api.net

internal class KnownPlace(val id: String, val name: String, val address: String, val lat: Double, val lng: Double)

/**
 * Only these fourteen places, eight in Lahore and six in Karachi, can be found, whereas the real
 * Places service searches Google's worldwide place data.
 */
internal val KNOWN_PLACES = listOf(
    KnownPlace("lhr-badshahi-mosque", "Badshahi Mosque", "Walled City of Lahore, Lahore, Punjab, Pakistan", 31.5881, 74.3107),
    KnownPlace("lhr-lahore-fort", "Lahore Fort", "Fort Road, Walled City of Lahore, Lahore, Punjab, Pakistan", 31.5880, 74.3155),
    KnownPlace("lhr-minar-e-pakistan", "Minar-e-Pakistan", "Greater Iqbal Park, Circular Road, Lahore, Punjab, Pakistan", 31.5925, 74.3095),
    KnownPlace("lhr-liberty-market", "Liberty Market", "Main Boulevard, Gulberg III, Lahore, Punjab, Pakistan", 31.5104, 74.3436),
    KnownPlace("lhr-mm-alam-road", "MM Alam Road", "Gulberg III, Lahore, Punjab, Pakistan", 31.5143, 74.3501),
    KnownPlace("lhr-emporium-mall", "Emporium Mall", "Abdul Haque Road, Johar Town, Lahore, Punjab, Pakistan", 31.4672, 74.2660),
    KnownPlace("lhr-packages-mall", "Packages Mall", "Walton Road, Nishtar Town, Lahore, Punjab, Pakistan", 31.4713, 74.3557),
    KnownPlace("lhr-lums", "Lahore University of Management Sciences", "Sector U, DHA Phase 5, Lahore, Punjab, Pakistan", 31.4704, 74.4110),
    KnownPlace("khi-mazar-e-quaid", "Mazar-e-Quaid", "M.A. Jinnah Road, Jamshed Town, Karachi, Sindh, Pakistan", 24.8750, 67.0400),
    KnownPlace("khi-frere-hall", "Frere Hall", "Fatima Jinnah Road, Saddar, Karachi, Sindh, Pakistan", 24.8476, 67.0330),
    KnownPlace("khi-dolmen-mall-clifton", "Dolmen Mall Clifton", "Marine Drive, Block 4 Clifton, Karachi, Sindh, Pakistan", 24.8022, 67.0300),
    KnownPlace("khi-port-grand", "Port Grand", "Native Jetty Bridge, Kemari, Karachi, Sindh, Pakistan", 24.8467, 66.9947),
    KnownPlace("khi-sea-view", "Sea View Beach", "Sea View Road, DHA Phase 5, Karachi, Sindh, Pakistan", 24.7975, 67.0469),
    KnownPlace("khi-airport", "Jinnah International Airport", "Airport Road, Faisal Cantonment, Karachi, Sindh, Pakistan", 24.9065, 67.1608)
)
