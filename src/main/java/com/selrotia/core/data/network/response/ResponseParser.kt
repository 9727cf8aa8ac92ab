/*
 * Turns Retrofit's callback pair into a single abstract onResponse(isSuccessful, response,
 * apiError) that subclasses implement. Network failures, success bodies and HTTP errors all end up
 * there. In error cases the ApiError message is either the server's detail text or the
 * remote-config unexpected-error string.
 */
package com.selrotia.core.data.network.response

import com.selrotia.core.data.network.ApiError
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.squareup.moshi.Moshi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ResponseParser<T> : Callback<T> {

    /**
     * Returns null for a null body, and also for any body that fails to parse, after printing the
     * exception.
     */
    private fun parseError(response: String?): ErrorResponse? {
        return response?.let {
            val moshi = Moshi.Builder().build()
            val jsonAdapter = ErrorResponseJsonAdapter(moshi)
            try {
                jsonAdapter.fromJson(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

        }
    }

    /**
     * A transport failure has no HTTP status, so code 0 and the throwable t go into the ApiError.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        onResponse(
                false,
                null,
                ApiError(RemoteConfigUtil.string(RemoteKey.txt_error_unexpected), 0, null, t)
        )
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {

        if (response.isSuccessful) {
            onResponse(
                    isSuccessful = true,
                    response = response.body(),
                    apiError = null
            )
        } else if (response.code() == 500 || response.errorBody() == null) {
            // A 500 is handled here before the body is read, so any error body it carries is
            // ignored.
            onResponse(
                    isSuccessful = false,
                    response = null,
                    apiError = ApiError(RemoteConfigUtil.string(RemoteKey.txt_error_unexpected), response.code(), null)
            )
        } else {

            // A 429 is reported with both response and apiError null, which gives subclasses a
            // failure with no error to show.
            if (response.code() == 429) {
                onResponse(false, null, null)
                return
            }

            // The body is read into a string once and reused below, because a ResponseBody can
            // only be consumed once. For a 404 with {"detail":"x"}, the ApiError has message x and
            // code 404.
            val errorBodyString = response.errorBody()?.string()
            parseError(errorBodyString)?.let { errorResponse ->
                if (errorResponse.detail != null) {
                    onResponse(
                            isSuccessful = false,
                            response = null,
                            apiError = ApiError(message = errorResponse.detail, code = response.code()))
                    return
                }
            }

            onResponse(
                    isSuccessful = false,
                    response = response.body(),
                    apiError = ApiError(
                        RemoteConfigUtil.string(RemoteKey.txt_error_unexpected),
                        code = response.code(),
                        response = errorBodyString
                    )
            )
        }
    }

    abstract fun onResponse(
        isSuccessful: Boolean,
        response: T?,
        apiError: ApiError?
    )
}
