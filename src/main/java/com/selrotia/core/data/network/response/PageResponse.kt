/*
 * Wraps one page of a paged list response: a total count, nullable next and previous page strings,
 * and the page's items as a list of T.
 */
package com.selrotia.core.data.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PageResponse<T>(
    @Json(name = "count")
    val count: Int,

    @Json(name = "next")
    val next: String?,

    @Json(name = "previous")
    val previous: String?,

    @Json(name = "results")
    val results: List<T>
)
