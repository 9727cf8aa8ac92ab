/*
 * An activity that only shows activity_force_update and reports true from the isForceUpdateScreen
 * override.
 */
package com.selrotia.core.ui.activities

import android.os.Bundle
import com.selrotia.core.R

class ForceUpdateActivity : BaseActivity() {

    override fun isForceUpdateScreen(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_update)
    }
}
