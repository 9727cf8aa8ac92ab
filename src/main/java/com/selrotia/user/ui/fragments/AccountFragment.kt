/*
 * A screen that shows either the signed-in user's account options or a sign-in/sign-up prompt,
 * depending on SharedPrefs.isLoggedIn. It rereads that flag, the name and the cart state on every
 * resume. Row clicks open other activities, the addresses sheet, a share chooser or a logout
 * confirmation. Logout goes confirmLogout → logout, which needs a connection, queues a sync
 * request through Realm and registers this fragment with SyncManager. When SyncManager reports
 * completion, onCompleted unregisters the fragment and tells the host BaseActivity that the user
 * logged out. The cart methods are forwarded to a HomeActivity host.
 */
package com.selrotia.user.ui.fragments

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.selrotia.core.data.local.models.Token
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequest
import com.selrotia.core.data.syncing.SyncRequestType
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.ui.custom.RcTextView
import com.selrotia.core.ui.fragments.BaseFragment
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.core.utils.SharedPrefs
import com.selrotia.user.R
import com.selrotia.user.ui.activities.ChangePasswordActivity
import com.selrotia.user.ui.activities.HomeActivity
import com.selrotia.user.ui.activities.SignInActivity
import com.selrotia.user.ui.activities.SignUpStep1Activity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.realm.Realm

class AccountFragment : BaseFragment(), SyncManager.OnCompletionListener,
    AddressesFragment.AddressesFragmentListener {

    companion object {

        fun getInstance(): AccountFragment {
            return AccountFragment()
        }

    }


    /**
     * Builds a new Token with an empty body and attaches a CREATED sync request to it. Both are
     * written in one Realm transaction, so the request is never stored without its token.
     * Exceptions are only printed, and the finally block closes the Realm instance on both the
     * success and failure paths.
     */
    private fun addDummyTokenSyncRequest() {
        val realm = Realm.getDefaultInstance()

        try {

            val dummyToken = Token()
            dummyToken.body = ""
            // queue a "created" sync request on an empty token
            realm.executeTransaction {
                val request = SyncRequest()
                request.type = SyncRequestType.CREATED.toString()
                dummyToken.syncRequests.add(request)
                realm.copyToRealmOrUpdate(dummyToken)
            }

        } catch (ex: Exception) {

            ex.printStackTrace()

        } finally {

            realm.close()

        }
    }

    private fun logout() {

        val ctx = requireActivity()

        // Without a connection the method stops before the loading indicator or any sync request
        // is created, so nothing is left waiting for a completion callback.
        if (!NetworkUtil.isConnected(ctx)) {

            showToast("Internet is not connected!")

            return
        }

        showLoading()

        addDummyTokenSyncRequest()

        // The fragment registers itself on the shared SyncManager object. onCompleted is where it
        // is cleared again, and that is the only way the logout is finished.
        SyncManager.onCompletionListener = this

    }

    override fun onCompleted() {

        // Clears the static listener first so a later completion does not call back into this
        // fragment. The logout is then handed to the host only if it is a BaseActivity; any other
        // host ignores it.
        SyncManager.onCompletionListener = null

        (requireActivity() as? BaseActivity)?.userLoggedOut()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    /**
     * Runs on every resume rather than once, so coming back from the sign-in, sign-up or password
     * screens shows the current name and login state.
     */
    override fun onResume() {
        super.onResume()

        // set profile name
        requireView().findViewById<RcTextView>(R.id.textViewFullName).text =
            SharedPrefs.fullName

        // check if user is logged in
        requireView().findViewById<NestedScrollView>(R.id.viewContent).visibility =
            (if (SharedPrefs.isLoggedIn) View.VISIBLE else View.GONE)

        // check if user is logged out
        requireView().findViewById<ConstraintLayout>(R.id.viewAccountPrompt).visibility =
            (if (!SharedPrefs.isLoggedIn) View.VISIBLE else View.GONE)

        // bottom space
        requireView().findViewById<View>(R.id.viewBottomSpace).visibility =
            if ((requireActivity() as? HomeActivity)?.hasActiveCart() == true) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // events
        requireView().findViewById<ConstraintLayout>(R.id.viewChangePassword)
            .setOnClickListener(this::openChangePassword)

        requireView().findViewById<ConstraintLayout>(R.id.viewAddresses)
            .setOnClickListener(this::openAddresses)

        requireView().findViewById<ConstraintLayout>(R.id.viewShare)
            .setOnClickListener(this::shareAppClick)

        requireView().findViewById<ConstraintLayout>(R.id.viewLogout)
            .setOnClickListener(this::showLogoutAlertClick)

        requireView().findViewById<MaterialCardView>(R.id.cardViewSignUp)
            .setOnClickListener(this::openSignUp)

        requireView().findViewById<MaterialCardView>(R.id.cardViewSignIn)
            .setOnClickListener(this::openSignIn)

    }

    private fun openChangePassword(view: View?) {
        startActivity(Intent(activity, ChangePasswordActivity::class.java))
    }

    private fun openAddresses(view: View?) {

        // The addresses sheet is shown on the child fragment manager with this fragment as its
        // listener, which is how the cart callbacks below get reached.
        AddressesFragment.getInstance()
            .apply {
                setAddressesFragmentListener(this@AccountFragment)
            }
            .show(childFragmentManager, "ConfirmAddressFragment")

    }

    private fun shareAppClick(view: View?) {
        shareApp()
    }

    private fun showLogoutAlertClick(view: View?) {
        showLogoutAlert()
    }

    private fun openSignUp(view: View) {
        startActivity(SignUpStep1Activity.getIntent(requireContext()))
    }

    private fun openSignIn(view: View) {
        startActivity(SignInActivity.getIntent(requireContext()))
    }

    /**
     * The share text comes from remote config under txt_share_app and is sent as a plain-text SEND
     * intent through a chooser titled "Share App".
     */
    private fun shareApp() {

        startActivity(
            Intent.createChooser(
                Intent().apply {

                    action = Intent.ACTION_SEND

                    type = "text/plain"

                    putExtra(
                        Intent.EXTRA_TEXT,
                        RemoteConfigUtil.string(RemoteKey.txt_share_app)
                    )

                }, "Share App"
            )
        )

    }

    private fun showLogoutAlert() {

        MaterialAlertDialogBuilder(requireActivity())
            .setTitle("Logout")
            .setMessage("Are you sure you want to logout?")
            .setPositiveButton("Logout", this::confirmLogout)
            .setNegativeButton("Cancel", null)
            .show()

    }

    /**
     * The dialog and button index are not used; any positive click starts the same logout.
     */
    private fun confirmLogout(di: DialogInterface, i: Int) {

        logout()

    }

    override fun onAddressSelected() {

    }

    /**
     * Evaluates to true only for a HomeActivity host with an active cart; any other host gives
     * false, and deleteCart does nothing.
     */
    override fun hasActiveCart() = (requireActivity() as? HomeActivity)?.hasActiveCart() == true

    override fun deleteCart() {
        (requireActivity() as? HomeActivity)?.deleteCart()
    }


}
