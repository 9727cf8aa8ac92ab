/*
 * Base screen that wraps each inflated layout in a RelativeLayout root, so a progress overlay can
 * be stacked on top and removed again, with a count of pending showLoading calls. In onCreate it
 * observes the remote config load result for this activity's lifecycle and sends it to tester
 * setup, a force-update redirect, or the onRemoteConfigUpdated hook. While resumed it listens for
 * a local "UserLoggedOut" broadcast, which stops syncing and wipes preferences and all Realm data.
 * setContentView must run before showLoading or hideLoading, because it creates the lateinit root
 * and overlay.
 */
package com.selrotia.core.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selrotia.core.R
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.utils.Helper
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.core.utils.SharedPrefs

import io.realm.Realm

import java.util.Calendar
import java.util.Date

abstract class BaseActivity : AppCompatActivity() {

    /**
     * These fields live in the companion, so every BaseActivity instance in the process shares
     * them and they outlast any single screen.
     */
    companion object {
        var VerifyingPhone = ""
        var FirebaseVerificationId = ""
        var RetryTime = Calendar.getInstance().time
        var IsFirebaseVerification = false
    }

    /**
     * Set by the base initTesting, so a later config result does not start tester setup again on
     * the same activity.
     */
    var wasTesting = false

    /**
     * Number of unmatched showLoading calls; the overlay stays until it drops to zero or
     * hideLoading is forced.
     */
    var progressCount = 0
    lateinit var progressOverlayView: View
    lateinit var screenRootView: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is bound to this activity's lifecycle: true goes to onConfigLoaded, false
        // goes to onRemoteConfigError.
        RemoteConfigUtil.loadingResult.observe(this, Observer {
            if (it) {
                onConfigLoaded()
            } else {
                onRemoteConfigError()
            }
        })
    }

    open fun isForceUpdateScreen() = false
    open fun isSplashScreen() = false

    private fun onConfigLoaded() {
        if (RemoteConfigUtil.bool(RemoteKey.flag_tester_mode) && !wasTesting) {
            initTesting()
        }
        // On an invalid version onRemoteConfigUpdated is never called. The force-update and splash
        // screens are exempt so they do not open another update screen.
        if (!Helper.isValidVersion()) {
            if (!isForceUpdateScreen() && !isSplashScreen()) showForceUpdateScreen()
        } else {
            onRemoteConfigUpdated()
        }
    }

    open fun onRemoteConfigUpdated() {}

    open fun onRemoteConfigError() {
        if (RemoteConfigUtil.bool(RemoteKey.flag_tester_mode)) {
            showToast("Error on loading Remote Config")
        }
    }

    open fun showForceUpdateScreen() {
        startActivity(Intent(this, ForceUpdateActivity::class.java))
    }

    open fun initTesting() {
        wasTesting = true
    }

    /**
     * Each read opens the default Realm and copies the first non-deleted selected address out of
     * it, so the result stays usable after the close. It is null when none matches or the query
     * throws.
     */
    val selectedAddress: Address?
        get() {
            val realm = Realm.getDefaultInstance()
            var address: Address? = null
            try {
                address = realm.where(Address::class.java)
                    .equalTo("isDeleted", false)
                    .equalTo("isSelected", true)
                    .findFirst()?.let { realm.copyFromRealm(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                realm.close()
            }
            return address
        }

    override fun onResume() {
        super.onResume()
        // Registered only between onResume and onPause, so just the foreground activity reacts to
        // a logout.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(userLoggedOutReceiver, IntentFilter("UserLoggedOut"))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userLoggedOutReceiver)
    }

    private val userLoggedOutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            userLoggedOut()
        }
    }

    open fun showLoading() {
        // Only the first call attaches the overlay. After two showLoading calls and one
        // hideLoading the count is 1 and the overlay stays; the second hideLoading brings it to 0
        // and removes it.
        if (progressOverlayView.parent == null && progressCount == 0) {
            hideKeyboard()
            screenRootView.addView(progressOverlayView)
        }
        progressCount++
    }

    open fun hideLoading(forceHide: Boolean = false) {
        progressCount--
        if (progressOverlayView.parent != null && (progressCount <= 0 || forceHide)) {
            screenRootView.removeView(progressOverlayView)
            progressCount = 0
        }
    }

    open fun hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onBackPressed() {
        // Back presses are ignored while any loading is pending.
        if (progressCount <= 0) {
            super.onBackPressed()
        }
    }

    fun openWhatsApp() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(RemoteConfigUtil.string(RemoteKey.url_whatsapp))))
    }

    fun showToast(message: String?) {
        try {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showToast(remoteKey: RemoteKey) {
        showToast(RemoteConfigUtil.string(remoteKey))
    }

    open fun userLoggedOut() {
        // Sync is stopped first, then preferences are cleared and every Realm object is deleted in
        // one transaction.
        SyncManager.sleep()
        SharedPrefs.deleteAll()
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction {
                realm.deleteAll()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    fun showToast(apiError: ApiError?) {
        if (apiError != null) showToast(apiError.message)
    }

    /**
     * Starts an activity whose successful result also finishes this one with success
     */
    fun startFinishingActivity(intent: Intent) {
        // The request code 1366 is matched in onActivityResult to chain the success back.
        startActivityForResult(intent, 1366)
    }

    fun finishWithSuccess() {
        val data = Intent()
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK child makes this screen finish with RESULT_OK too, so a chain of screens
        // opened this way all close together.
        if (requestCode == 1366 && resultCode == RESULT_OK) {
            finishWithSuccess()
        }
    }

    override fun setContentView(resId: Int) {
        screenRootView = RelativeLayout(this)
        // -1 is MATCH_PARENT. The layouts are inflated without a parent, so their layout params
        // are set by hand, and the overlay is only inflated here, not attached.
        screenRootView.layoutParams = RelativeLayout.LayoutParams(-1, -1)
        val mLayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mLayoutInflater.inflate(resId, null)
        view.layoutParams = ViewGroup.LayoutParams(-1, -1)
        progressOverlayView = mLayoutInflater.inflate(R.layout.view_progress_bar, null)
        progressOverlayView.layoutParams = RelativeLayout.LayoutParams(-1, -1)
        screenRootView.addView(view)
        super.setContentView(screenRootView)
    }
}
