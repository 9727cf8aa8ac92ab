/*
 * Gives fragments shortcuts that forward loading indicators, toasts and the selected address to
 * the hosting BaseActivity. The loading and toast helpers do nothing while no activity is
 * attached, but getSelectedAddress requires an attached activity and returns null when that
 * activity is not a BaseActivity.
 */
package com.selrotia.core.ui.fragments

import androidx.fragment.app.Fragment
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.utils.RemoteKey

open class BaseFragment : Fragment() {

    fun hideLoading() {
        (activity as BaseActivity?)?.hideLoading()
    }

    fun showLoading() {
        (activity as BaseActivity?)?.showLoading()
    }

    fun showToast(remoteKey: RemoteKey) {
        (activity as BaseActivity?)?.showToast(remoteKey)
    }

    fun showToast(apiError: ApiError?) {
        (activity as BaseActivity?)?.showToast(apiError)
    }

    fun showToast(message: String?) {
        (activity as BaseActivity?)?.showToast(message)
    }

    fun getSelectedAddress(): Address?
        = (requireActivity() as? BaseActivity)?.selectedAddress
}
