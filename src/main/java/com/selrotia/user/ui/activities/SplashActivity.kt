/*
 * Launch screen that queues an address fetch and loads service areas on creation. It supplies
 * BaseSplashActivity with its home and onboarding destinations.
 */
package com.selrotia.user.ui.activities

import android.content.Intent
import android.os.Bundle

import com.selrotia.core.data.syncing.SyncManager
import com.selrotia.core.data.syncing.SyncRequestAction
import com.selrotia.core.ui.activities.BaseSplashActivity
import com.selrotia.core.utils.SharedPrefs

class SplashActivity : BaseSplashActivity() {

    override fun getHomeIntent(): Intent {
        return Intent(this, HomeEntryActivity::class.java)
    }

    override fun getOnboardingIntent(): Intent {
        // Guest sessions skip onboarding and go straight to HomeEntryActivity.
        return if (SharedPrefs.isGuestLoggedIn) {
            Intent(this, HomeEntryActivity::class.java)
        } else {
            Intent(this, OnboardingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SyncManager.createFetchRequest(SyncRequestAction.FETCH_ADDRESSES)
        loadServiceAreas()
    }
}
