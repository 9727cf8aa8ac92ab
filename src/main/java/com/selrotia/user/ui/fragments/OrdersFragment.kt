/*
 * Configures a PagedFragment to list past orders from the orders/past/list/ endpoint. It supplies
 * a Moshi adapter for OrderDTO, a ModelAdapter that wraps each OrderDTO in an OrderItem, and the
 * recycler and swipe-refresh views from the fragment_order_history layout. Selecting an item
 * starts OrderDetailsActivity with that item's model and returns true.
 */
package com.selrotia.user.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selrotia.core.ui.fragments.PagedFragment
import com.selrotia.user.R
import com.selrotia.user.data.network.dto.OrderDTO
import com.selrotia.user.data.network.dto.OrderDTOJsonAdapter
import com.selrotia.user.ui.activities.OrderDetailsActivity
import com.selrotia.user.ui.items.OrderItem
import com.mikepenz.fastadapter.adapters.ModelAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class OrdersFragment : PagedFragment<OrderItem, OrderDTO>() {

    companion object {
        fun getInstance(): OrdersFragment =
            OrdersFragment()
    }

    override val endpoint: String
        get() = "orders/past/list/"

    override val itemAdapter = ModelAdapter<OrderDTO, OrderItem> { OrderItem(it) }

    override fun getModelAdapter(moshi: Moshi): JsonAdapter<OrderDTO> = OrderDTOJsonAdapter(moshi)

    /**
     * view!! throws when the fragment has no view, which is before onCreateView returns or after
     * the view is destroyed, so both getters may only be read while the view exists.
     */
    override val recyclerView: RecyclerView? get() = view!!.findViewById(R.id.recyclerView)

    override val swipeRefreshLayout: SwipeRefreshLayout? get() = view!!.findViewById(R.id.swipeRefreshLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_order_history, container, false)

    override fun itemSelected(item: OrderItem): Boolean {
        startActivity(OrderDetailsActivity.getIntent(requireActivity(), item.model))
        return true
    }
}
