/*
 * Sends Firebase Cloud Messaging token changes to the backend. The endpoint depends on which of
 * the new token from the sync request and the token kept in SharedPrefs are non-empty. After a
 * successful call the sent token is saved in SharedPrefs, so the next change reports it as the old
 * token.
 */
package com.selrotia.core.data

import android.util.Log

import com.selrotia.core.data.local.models.Token
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.data.syncing.OnRequestCompleteListener
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestType
import com.selrotia.core.utils.SharedPrefs

import retrofit2.Call

object TokenService {

    private const val TAG = "TokenService"

    private fun updateToken(token: Token, resultListener: OnRequestCompleteListener) {
        Log.d(TAG, "TokenService::updateToken")
        val request: Call<Any>

        val newToken = token.body
        val oldToken = SharedPrefs.fcmToken

        // Suppose the new token is "b" and the stored one is "a": both are sent through
        // updateFcmTokens. With nothing stored, only the new token goes through updateNewToken.
        // With an empty new token, only the stored one goes through updateOldToken.
        if (newToken.isNotEmpty() && oldToken.isNotEmpty()) {
            request = BaseBackend
                .getService()
                .updateFcmTokens(newToken, oldToken)
        } else if (newToken.isNotEmpty()){
            request =  BaseBackend.getService()
                    .updateNewToken(token.body)
        } else {
            request = BaseBackend
                .getService()
                .updateOldToken(oldToken)
        }

        request.enqueue(object : ResponseParser<Any>() {
            override fun onResponse(isSuccessful: Boolean, response: Any?, error: ApiError?) {
                if (isSuccessful) {
                    // Saving the sent token here makes it the old token for the next update.
                    SharedPrefs.fcmToken = token.body
                    resultListener.onComplete()
                } else {
                    resultListener.onFail(error)
                }
            }


        })
    }

    fun serveRequest(syncRequest: SyncRequest, resultListener: OnRequestCompleteListener) {
        // Only the first token of the request is used, and only the CREATED type leads to a
        // backend call.
        val token = syncRequest.tokens!!.first()!!
        if (syncRequest.type == SyncRequestType.CREATED.toString()) {
            updateToken(token, resultListener)
        } else {
            Log.d(TAG, "TokenService::serveRequest: Unhandled sync request")
        }
    }
}
