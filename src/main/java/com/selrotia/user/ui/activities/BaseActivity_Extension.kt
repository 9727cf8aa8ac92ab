/*
 * Keeps the service areas stored in Realm in step with the backend. loadServiceAreas fetches the
 * list, clears the store and saves each area's outer ring as coordinates. Its callback then
 * reports whether the fetch worked, whether any areas are stored afterwards, and an error message.
 * Each helper that opens the default Realm instance closes it before returning.
 */
package com.selrotia.user.ui.activities

import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.user.data.local.Coordinate
import com.selrotia.user.data.local.ServiceArea
import com.selrotia.user.data.network.Backend
import com.selrotia.user.data.network.dto.ServiceAreaDTO
import io.realm.Realm

fun deleteServiceAreas() {
    val realm = Realm.getDefaultInstance()
    try {
        // Exceptions in the transaction are printed and swallowed, so callers cannot tell whether
        // the delete happened.
        realm.executeTransaction {
            val areas = realm.where(ServiceArea::class.java).findAll()
            for (area in areas) {
                area.deleteFromRealm()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        realm.close()
    }
}

fun hasContent(): Boolean {
    val realm = Realm.getDefaultInstance()
    val areas = realm.where(ServiceArea::class.java).findAll()
    // The result is read before the instance is closed, because the query results cannot be used
    // after closing.
    return areas.isNotEmpty().also { realm.close() }
}

fun BaseActivity.loadServiceAreas(completion: ((Boolean, Boolean, String?) -> Unit)? = null) {
    if (!NetworkUtil.isConnected(this)) {
        // When offline, no request is made. The second argument still reports whether areas from
        // an earlier fetch are stored.
        completion?.invoke(false, hasContent(), "Internet is not connected")
        return
    }
    val request = Backend.service.getServiceAreas()
    request.enqueue(object : ResponseParser<List<ServiceAreaDTO>?>() {
        override fun onResponse(
            isSuccessful: Boolean,
            response: List<ServiceAreaDTO>?,
            apiError: ApiError?
        ) {
            if (!isSuccessful) {
                completion?.invoke(false, hasContent(), "Failed to load service areas")
                return
            }
            if (response != null) {
                // The delete and each save run as separate transactions, so the stored set is
                // replaced, not merged. A save that fails partway leaves only the areas saved up
                // to that point.
                deleteServiceAreas()
                saveServiceAreas(response)
                completion?.invoke(true, hasContent(), null)
            } else {
                completion?.invoke(false, hasContent(), "Unexpected response")
            }
        }
    })
}

fun saveServiceArea(serviceArea: ServiceArea) {
    val realm = Realm.getDefaultInstance()
    try {
        realm.executeTransaction {
            realm.copyToRealmOrUpdate(serviceArea)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        realm.close()
    }
}

fun BaseActivity.saveServiceAreas(areas: List<ServiceAreaDTO>) {
    for (item in areas) {
        val serviceArea = ServiceArea()
        // Only the first (outer) ring of each area is stored.
        val polygon = item.area.coordinates?.firstOrNull()
        // An area whose first ring is missing or empty is skipped and not saved.
        if (!polygon.isNullOrEmpty()) {
            for (coordinate in polygon) {
                val c = Coordinate()
                // Each position is stored longitude first, so index 1 is the latitude and index 0
                // is the longitude.
                c.lat = coordinate[1]
                c.lng = coordinate[0]
                serviceArea.coordinates.add(c)
            }
            saveServiceArea(serviceArea)
        }
    }
}
