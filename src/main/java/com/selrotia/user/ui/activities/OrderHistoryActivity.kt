/*
 * Shows the order list by putting an OrdersFragment into the layout's container; the back image
 * only closes the screen.
 */
package com.selrotia.user.ui.activities

import android.os.Bundle
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.ui.custom.RcImageView
import com.selrotia.user.R
import com.selrotia.user.ui.fragments.OrdersFragment

class OrderHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_history)

        // This runs on every onCreate, including recreation, so any restored fragment is replaced
        // by a fresh instance.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container_view, OrdersFragment.getInstance())
            commit()
        }

        findViewById<RcImageView>(R.id.imageViewBack).setOnClickListener {
            finish()
        }
    }
}
