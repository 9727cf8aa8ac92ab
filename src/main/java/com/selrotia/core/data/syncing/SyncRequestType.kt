/*
 * Enumerates sync request kinds, each printing as its lowercase label.
 */
package com.selrotia.core.data.syncing

enum class SyncRequestType(private val text: String) {
    CREATED("created"),
    READ("read"),
    UPDATED("updated"),
    DELETED("deleted"),
    ACTION("action");
    override fun toString(): String {
        return text
    }
}
