/*
 * Response callback bound to a SignUpStep3Activity that handles a registration result through that
 * activity's helpers. It hides loading, and on failure reveals the back button and falls back to a
 * generic toast when handleErrors does not handle the error. On success it passes a non-null
 * response to proceedSetup without queuing an address fetch.
 */
package com.selrotia.user.ui.activities

import androidx.core.view.isVisible

import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.response.AuthResponse
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.ui.custom.RcImageView
import com.selrotia.user.R

class SignUpStep3ActivityUpdateInfoClosure(val activity: SignUpStep3Activity) : ResponseParser<AuthResponse>() {
    override fun onResponse(
        isSuccessful: Boolean,
        response: AuthResponse?,
        apiError: ApiError?
    ) {
        activity.hideLoading()
        if (!isSuccessful) {
            activity.findViewById<RcImageView>(R.id.imageViewBack).isVisible = true
            if (activity.handleErrors(apiError)) return
            activity.showToast(apiError)

        } else {
            response?.let {
                activity.proceedSetup(it)
            }
        }
    }
}
