/*
 * Adds a JWT Authorization header from SharedPrefs to each request and recovers from expired
 * access tokens. When a logged-in request gets a 401, intercept takes a lock, refreshes
 * synchronously through the backend service, stores the new token and replays the request once. A
 * 401 from the refresh call, or a 403 on the first attempt, sends a local UserLoggedOut broadcast.
 */
package com.selrotia.core.data.network

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selrotia.core.App
import com.selrotia.core.utils.SharedPrefs
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class TokenRefreshInterceptor : Interceptor {

    /**
     * Returns the refresh call's HTTP status, or 400 when it throws an IOException. Only 200 makes
     * intercept replay the request.
     */
    private fun refreshToken(): Int {
        val refreshToken = SharedPrefs.refreshToken
        var responseCode = 400
        BaseBackend.getService()?.let { service ->
            try {
                val response = service.refreshToken(refreshToken!!).execute()
                if (response.isSuccessful && response.body() != null) {
                    SharedPrefs.accessToken = response.body()!!.accessToken
                } else if (response.code() == 401) {
                    logout()
                }
                responseCode = response.code()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return responseCode
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        val accessToken = SharedPrefs.accessToken
        // With no stored token, the request goes out without an Authorization header.
        if (!accessToken.isNullOrEmpty()) {
            setAuthHeader(requestBuilder, accessToken)
        }
        var request = requestBuilder.build()
        var response = chain.proceed(request)

        // The refresh request passes through this same interceptor, so this check stops a failed
        // refresh from starting another refresh.
        val isRefreshTokenCall = request.url().toString().contains("token/refresh/")
        if (response.code() == 401 && SharedPrefs.isLoggedIn && !isRefreshTokenCall) {
            // The lock serializes refreshes on this instance. The nested refresh call can re-enter
            // intercept because Java monitors are reentrant, and it skips this block.
            synchronized(this) {
                // Retry when another thread already refreshed the token, or when the refresh succeeds now
                val accessTokenNow = SharedPrefs.accessToken
                if (accessTokenNow != accessToken || refreshToken() == 200) {
                    setAuthHeader(requestBuilder, SharedPrefs.accessToken)
                    request = requestBuilder.build()
                    // Closing the first response releases its connection before the request is
                    // sent again.
                    response.close()
                    response = chain.proceed(request)
                }
            }
        } else if (response.code() == 403) {
            logout()
        }

        return response
    }

    private fun logout() {
        // Only broadcasts the action through the application context. The stored tokens are left
        // untouched here.
        val intent = Intent("UserLoggedOut")
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent)
    }

    private fun setAuthHeader(builder: Request.Builder, token: String?) {
        // header() replaces any existing Authorization value, so the retry overwrites the stale
        // token.
        builder.header("Authorization", "JWT $token")
    }

}
