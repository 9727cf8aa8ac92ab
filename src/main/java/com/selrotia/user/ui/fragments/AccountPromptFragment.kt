/*
 * A bottom sheet that asks the user to sign in or sign up. It is created through getInstance and
 * then shown by a caller, and callers get the choice back through an optional
 * AccountPromptListener. Each button tells the listener, if one is set, and then dismisses the
 * sheet. The close icon only dismisses.
 */
package com.selrotia.user.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.selrotia.core.ui.fragments.BaseSheetFragment
import com.selrotia.user.R
import com.google.android.material.card.MaterialCardView

class AccountPromptFragment : BaseSheetFragment() {

    companion object {

        /**
         * Fixed tag, presumably for use as the fragment tag when the sheet is shown.
         */
        const val TAG = "AccountPromptFragment"

        fun getInstance(): AccountPromptFragment {

            val args = Bundle()

            return AccountPromptFragment().apply {
                // The arguments bundle is empty; it is attached so the fragment has non-null
                // arguments from the start.
                arguments = args
            }

        }

    }

    /**
     * Stays null until a caller sets it, in which case the sign-in and sign-up buttons only
     * dismiss the sheet. It is an ordinary field, so it is not restored when the fragment is
     * recreated.
     */
    private var _accountPromptListener: AccountPromptListener? = null

    var accountPromptListener: AccountPromptListener?
        get() = _accountPromptListener
        set(value) {
            _accountPromptListener = value
        }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_account_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // events
        requireView().findViewById<AppCompatImageView>(R.id.imageViewDismiss)
            .setOnClickListener(this::dismissClick)

        requireView().findViewById<MaterialCardView>(R.id.cardViewSignIn)
            .setOnClickListener(this::signInClick)

        requireView().findViewById<MaterialCardView>(R.id.cardViewSignUp)
            .setOnClickListener(this::signUpClick)

    }

    private fun signUpClick(view: View?) {
        // The listener is notified before dismissal. dismissAllowingStateLoss avoids an
        // IllegalStateException if the host's state has already been saved.
        _accountPromptListener?.onSignUp()
        dismissAllowingStateLoss()
    }

    private fun signInClick(view: View?) {
        _accountPromptListener?.onSignIn()
        dismissAllowingStateLoss()
    }

    private fun dismissClick(view: View?) {
        dismissAllowingStateLoss()
    }

    interface AccountPromptListener {

        fun onSignIn()

        fun onSignUp()

    }

}
