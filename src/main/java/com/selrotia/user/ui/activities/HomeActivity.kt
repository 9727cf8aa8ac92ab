/*
 * Hosts a four-tab home screen and a cart card that floats over the tabs. The base activity asks
 * for fragments, icons and titles by tab position. Cart state reaches this screen through the
 * delegated cart manager, with this activity as its update listener. The manager is given the
 * listener once in onCreate. Its observer runs only between onResume and onPause, and each resume
 * fetches the cart again. Logging out clears the task and returns to onboarding.
 */
package com.selrotia.user.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.selrotia.core.data.local.models.CartItem
import com.selrotia.core.extensions.counted
import com.selrotia.core.ui.activities.BaseHomeActivity
import com.selrotia.user.R
import com.selrotia.user.data.CartManager
import com.selrotia.user.data.ICartManager
import com.selrotia.user.data.OnCartUpdateListener
import com.selrotia.user.ui.fragments.AccountFragment
import com.selrotia.user.ui.fragments.HomeFragment
import com.selrotia.user.ui.fragments.OrdersFragment
import com.selrotia.user.ui.fragments.SearchFragment

class HomeActivity : BaseHomeActivity(), ICartManager by CartManager(), OnCartUpdateListener {

    var tabTitles =
        arrayOf("Food", "Search", "Orders", "Account")

    var tabIcons = arrayOf(
        R.drawable.selector_tab_home,
        R.drawable.selector_tab_search,
        R.drawable.selector_tab_orders,
        R.drawable.selector_tab_account
    )

    override fun getFragment(position: Int): Fragment {
        // Position 3, and any value outside 0..2, falls through to the account tab.
        return when (position) {
            0 -> HomeFragment.instance
            1 -> SearchFragment.getInstance()
            2 -> OrdersFragment.getInstance()
            else -> AccountFragment.getInstance()
        }
    }

    /**
     * Positions outside 0..3 throw an index exception, so getTabSize must stay equal to the
     * lengths of both arrays.
     */
    override fun getTabIcon(position: Int): Int {
        return tabIcons[position]
    }

    override fun getTabSize(): Int {
        return 4
    }

    override fun getTabTitle(position: Int): String {
        return tabTitles[position]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<CardView>(R.id.cardViewCart).setOnClickListener {
            startActivity(
                Intent(this, CartActivity::class.java)
            )
        }
        // Passes this activity, which implements OnCartUpdateListener, to the delegated cart
        // manager.
        loadCart(this)
    }

    override fun onPause() {
        super.onPause()
        stopCartObserver()
    }

    override fun onResume() {
        super.onResume()
        // The observer is started before the fetch, so the fetched result can reach updateCart
        // while the screen is visible.
        startCartObserver()
        fetchCart()
    }

    // Always uses the home layout, whatever id is requested
    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.activity_home)
    }

    /**
     * A non-empty list shows the card, and an empty one hides it. For example, three items show
     * the count text "Item".counted(3). The card title comes from the first item's restaurant
     * only.
     */
    override fun updateCart(cartItems: List<CartItem>) {
        if (cartItems.isNotEmpty()) {
            findViewById<CardView>(R.id.cardViewCart).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(
                R.id.textViewCartItemCount
            ).text = "Item".counted(cartItems.size)
            findViewById<AppCompatTextView>(
                R.id.textViewCartTitle
            ).text = cartItems[0].getRestaurant()!!.name
        } else {
            findViewById<CardView>(R.id.cardViewCart).visibility = View.GONE
        }
    }

    override fun userLoggedOut() {
        super.userLoggedOut()
        startActivity(
            Intent(this, OnboardingActivity::class.java)
                .apply {
                    // CLEAR_TASK together with NEW_TASK removes the whole back stack, so Back
                    // cannot return to the home screen.
                    this.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                },
        )
    }
}
