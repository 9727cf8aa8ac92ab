/*
 * Sync actions; toString returns the lowercase text that is stored in SyncRequest.action and
 * matched in queries.
 */
package com.selrotia.core.data.syncing

enum class SyncRequestAction(private val text: String) {
    NO_ACTION("no_action"),
    GET_REMOTE_CONFIGS("get_remote_configs"),
    FETCH_ADDRESSES("fetch_addresses"),
    SELECTED("selected"),
    FETCH_CART("fetch_cart");

    override fun toString(): String {
        return this.text
    }
}
