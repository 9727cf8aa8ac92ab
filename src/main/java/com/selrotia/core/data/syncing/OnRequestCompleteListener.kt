/*
 * Callback contract a request handler uses to report success or failure.
 */
package com.selrotia.core.data.syncing

import com.selrotia.core.data.network.ApiError

interface OnRequestCompleteListener {
    fun onComplete()
    fun onFail(apiError: ApiError? = null)
}
