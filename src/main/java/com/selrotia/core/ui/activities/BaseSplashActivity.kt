/*
 * Shows a looping loading animation while remote config is fetched, then opens the force-update,
 * home or onboarding screen. Navigation needs two conditions, tracked by waitingForDelay and
 * isShowing: the configured splash delay has passed and the activity is in the foreground. The
 * delay callback, onResume and onRemoteConfigUpdated each check these flags, so whichever event
 * comes last while both hold calls moveToNextScreen. On Android 13 and later it also asks for
 * notification permission.
 */
package com.selrotia.core.ui.activities

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.RenderMode
import com.selrotia.core.R
import com.selrotia.core.utils.Helper
import com.selrotia.core.utils.RemoteConfigUtil
import com.selrotia.core.utils.RemoteKey
import com.selrotia.core.utils.SharedPrefs
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseSplashActivity : BaseActivity() {

    abstract fun getOnboardingIntent(): Intent
    abstract fun getHomeIntent(): Intent

    /**
     * Becomes false when the posted delay ends and is never set back to true.
     */
    private var waitingForDelay: Boolean = true
    /**
     * Cleared in onPause and set again in onResume, so navigation waits while the activity is in
     * the background.
     */
    private var isShowing: Boolean = true

    private fun getForceUpdateIntent(): Intent {
        return Intent(this, ForceUpdateActivity::class.java)
    }

    /**
     * When the app is disabled the activity stays open without its animation, so a later config
     * update or resume runs this check again.
     */
    private fun moveToNextScreen() {
        // Check for app enabled flag
        if (!RemoteConfigUtil.bool(RemoteKey.flag_app_enabled)) {

            // Hide loading animation
            findViewById<LottieAnimationView>(R.id.lottieView).visibility = View.GONE

            // Show toast
            showToast("App is under maintenance")

            return
        }

        // Now navigate
        startActivity(
            when {
                // The version check comes first, so a logged-in user on an outdated version still
                // gets the force-update screen.
                !Helper.isValidVersion() -> getForceUpdateIntent()
                SharedPrefs.isLoggedIn -> getHomeIntent()
                else -> getOnboardingIntent()
            }
        )
        // Finishing removes the splash screen from the back stack.
        finish()
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so earlier versions skip
        // the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            EasyPermissions.requestPermissions(
                this,
                "Allow permission to send you notifications about updates on your food order",
                1366,
                Manifest.permission.POST_NOTIFICATIONS
            )
        }
    }

    private fun waitForSplash() {
        // The delay is the configured seconds times 1000, for example 2.5 gives 2500 ms. The value
        // is read once when posting, so later config updates do not change it.
        Handler()
            .postDelayed({ onSplashDelayElapsed() }, (RemoteConfigUtil.double(RemoteKey.num_splash_seconds) * 1000).toLong())
    }

    private fun onSplashDelayElapsed() {
        waitingForDelay = false
        // If the activity is paused when the delay ends, onResume performs the navigation instead.
        if (isShowing) {
            moveToNextScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        findViewById<LottieAnimationView>(R.id.lottieView).setAnimation(R.raw.progress_loading)
        findViewById<LottieAnimationView>(R.id.lottieView).repeatCount = LottieDrawable.INFINITE
        findViewById<LottieAnimationView>(R.id.lottieView).setRenderMode(RenderMode.SOFTWARE)
        RemoteConfigUtil.fetchRemoteValues()

        waitForSplash()

        requestNotificationPermission()
    }

    override fun onPause() {
        super.onPause()
        isShowing = false
    }

    override fun onRemoteConfigUpdated() {
        super.onRemoteConfigUpdated()
        // An update that arrives before the delay ends is ignored here, and the delay callback
        // then navigates with the updated values.
        if (!waitingForDelay && isShowing) {
            moveToNextScreen()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the results to EasyPermissions so it can report the outcome of the request.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun isSplashScreen(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
        // The flag is set before the check, so a delay that ended while the activity was paused
        // leads to navigation now.
        isShowing = true
        if (!waitingForDelay) {
            moveToNextScreen()
        }
    }
}
