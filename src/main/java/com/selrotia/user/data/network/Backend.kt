/*
 * Lazily builds one BackendService from the shared Retrofit instance on first access and returns
 * that same instance afterward.
 */
package com.selrotia.user.data.network

import com.selrotia.core.data.network.BaseBackend

object Backend {

    private var backendService: BackendService? = null

    val service:BackendService
        get() {
            if (backendService == null) {
                backendService = BaseBackend.provideRetrofit()
                    .create(BackendService::class.java)
            }

            return backendService!!
        }

}
