/*
 * Request lifecycle states; toString gives the text stored in SyncRequest.status.
 */
package com.selrotia.core.data.syncing

enum class SyncRequestStatus(val text: String) {
    PENDING("pending"),
    FAILED("failed"),
    SERVING("serving"),
    COMPLETED("completed"),
    REJECTED("rejected");

    override fun toString(): String {
        return this.text
    }
}
