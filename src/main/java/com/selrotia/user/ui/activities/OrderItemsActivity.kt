/*
 * Lists the cart items of one order passed in through the launching Intent. getIntent stores the
 * order under a private key and onCreate reads it back. The order's cart items go into a
 * ModelAdapter wrapped by a FastAdapter, and the title shows the restaurant name. Tapping a row
 * opens ItemVariationsActivity for that item.
 */
package com.selrotia.user.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.data.network.dto.CartItemDTO
import com.selrotia.core.ui.activities.BaseActivity
import com.selrotia.core.ui.custom.RcImageView
import com.selrotia.user.R
import com.selrotia.user.data.network.dto.OrderDetailsDTO
import com.selrotia.user.ui.items.OrderItemItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ModelAdapter

class OrderItemsActivity : BaseActivity() {

    private lateinit var order: OrderDetailsDTO
    /**
     * Each CartItemDTO is wrapped in an OrderItemItem when added, so the click listener gets the
     * original DTO through item.model.
     */
    private val itemAdapter = ModelAdapter<CartItemDTO, OrderItemItem> { OrderItemItem(it) }
    private val fastAdapter = FastAdapter.with(itemAdapter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_items)

        // The !! throws if the extra is missing, so start this screen only through getIntent.
        order = intent.getParcelableExtra(KEY_ORDER)!!

        findViewById<RecyclerView>(R.id.recyclerView).adapter = fastAdapter

        findViewById<RcImageView>(R.id.imageViewBack).setOnClickListener {
            finish()
        }

        itemAdapter.add(order.cart.items)

        val textView = findViewById<AppCompatTextView>(R.id.textViewTitle)
        textView.text = order.restaurant.name

        fastAdapter.onClickListener = { _, _, item, _ ->
            startActivity(ItemVariationsActivity.getIntent(this, item.model))
            false
        }
    }

    companion object {

        private const val KEY_ORDER = "key_order"

        fun getIntent(context: Context, order: OrderDetailsDTO): Intent {
            val intent = Intent(context, OrderItemsActivity::class.java)
            intent.putExtra(KEY_ORDER, order)
            return intent
        }
    }
}
