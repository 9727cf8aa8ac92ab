/*
 * Decides where the app goes at launch. If Realm holds at least one address that is not deleted,
 * it opens HomeActivity. Otherwise it opens address management when both location permissions are
 * granted, or the location prompt when they are not. Each route finishes this activity.
 */
package com.selrotia.user.ui.activities

import android.Manifest
import android.content.Intent
import android.os.Bundle
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.user.R
import io.realm.Realm
import pub.devrel.easypermissions.EasyPermissions

class HomeEntryActivity : BaseActivity() {

    private fun moveToNextScreen() {
        val realm = Realm.getDefaultInstance()
        try {
            // findFirst returns null when no address matches. If the query throws, the trace is
            // printed and this screen stays open with nothing started.
            if (realm.where(Address::class.java).equalTo("isDeleted", false).findFirst() != null) {
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            } else {
                showManageAddressScreen()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        } finally {
            // Closes the Realm instance in every path, because getDefaultInstance opens one that
            // this method owns.
            realm.close()
        }
    }

    private fun showManageAddressScreen() {
        startActivity(
            if (EasyPermissions.hasPermissions(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                ManageAddressActivity.getIntent(this)
            } else {
                Intent(this, LocationPromptActivity::class.java)
            }
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_entry)
        moveToNextScreen();
    }

}
