/*
 * Confirms a placed order. The OK card and the back action both end the screen through
 * finishWithSuccess, and the WhatsApp image calls openWhatsApp.
 */
package com.selrotia.user.ui.activities

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.user.R
import com.google.android.material.card.MaterialCardView

class OrderSuccessActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_success)

        findViewById<MaterialCardView>(R.id.cardViewOk).setOnClickListener {
            finishWithSuccess()
        }
        findViewById<AppCompatImageView>(R.id.imageViewWhatsApp).setOnClickListener {
            openWhatsApp()
        }
    }

    /**
     * super is not called here, so the default back handling is skipped and finishWithSuccess runs
     * instead.
     */
    override fun onBackPressed() {
        finishWithSuccess()
    }
}
