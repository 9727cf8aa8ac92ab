/*
 * Base for bottom sheet dialogs. It applies the sheet theme when created and opens the sheet fully
 * expanded each time it is shown. A sheet dragged down to the collapsed state is hidden instead of
 * staying collapsed. Each dismissal is reported to the optional listener. The loading, toast and
 * selected-address helpers forward to the hosting BaseActivity the same way BaseFragment does.
 */
package com.selrotia.core.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.selrotia.core.R
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.utils.RemoteKey
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseSheetFragment : BottomSheetDialogFragment() {
    var onDismissListener: OnDismissListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because it must be in place before onCreateDialog builds
        // the dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Expansion runs on every show, and the dialog comes back as the DialogInterface that
        // expandBottomSheet casts to BottomSheetDialog.
        dialog.setOnShowListener { expandBottomSheet(it) }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener is notified after the base class has finished its dismissal handling.
        onDismissListener?.onDismissBottomSheet()
    }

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

    interface OnDismissListener {
        fun onDismissBottomSheet()
    }

    companion object {
        private fun expandBottomSheet(di: DialogInterface?) {
            val dialog = di as BottomSheetDialog
            val behavior = dialog.behavior
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Whenever the sheet settles in the collapsed state, it is moved on to hidden, so
            // collapsing acts as closing the sheet.
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        dialog.behavior.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    val selectedAddress: Address?
        get() = (requireActivity() as? BaseActivity)?.selectedAddress
}
