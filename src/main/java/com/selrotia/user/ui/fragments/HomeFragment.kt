/*
 * Shows a paged list of restaurants near the selected delivery address, optionally filtered by one
 * category picked from a horizontal strip above it. The PagedFragment overrides supply the
 * endpoint, the JSON and item adapters and the views, and updateQueryParams adds the category slug
 * and the address coordinates. Categories are fetched separately and shown through their own
 * adapter. The address is re-read from Realm on resume and after the picker reports a choice,
 * before the restaurants are fetched again.
 */
package com.selrotia.user.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.dto.CategoryDTO
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.selrotia.core.data.network.dto.RestaurantDTOJsonAdapter
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.ui.fragments.PagedFragment
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.user.R
import com.selrotia.user.data.network.Backend
import com.selrotia.user.data.viewmodels.CategoryViewModel
import com.selrotia.user.ui.activities.HomeActivity
import com.selrotia.user.ui.activities.RestaurantDetailsActivity
import com.selrotia.user.ui.items.CategoryItem
import com.selrotia.user.ui.items.RestaurantItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ModelAdapter
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.realm.Realm

class HomeFragment : PagedFragment<RestaurantItem, RestaurantDTO>(), AddressesFragment.AddressesFragmentListener {

    companion object {
        /**
         * The getter builds a new fragment on every access, so callers never share one instance.
         */
        val instance: HomeFragment
            get() = HomeFragment()
    }

    /**
     * Set by initSelectedAddress from Realm; stays null until that succeeds, and keeps its old
     * value if a later lookup throws.
     */
    private var selectedAddress: Address? = null
    /**
     * Current filter sent as the "category" query parameter; null means no filter.
     */
    private var selectedCategory: CategoryDTO? = null
    /**
     * Turns each RestaurantDTO into a RestaurantItem; the paging base receives it through
     * itemAdapter.
     */
    private val restaurantsItemAdapter = ModelAdapter<RestaurantDTO, RestaurantItem> { RestaurantItem(it) }
    private val categoriesItemAdapter = ModelAdapter<CategoryViewModel, CategoryItem> { CategoryItem(it) }
    private val categoriesFastAdapter = FastAdapter.with(categoriesItemAdapter)
    /**
     * Position of selectedCategory in categoriesItemAdapter, or -1 when nothing is selected;
     * toggleCategory keeps it in step with selectedCategory.
     */
    private var selectedCategoryIndex: Int = -1

    override val endpoint: String
        get() = "restaurants/all/"

    override val itemAdapter: ModelAdapter<RestaurantDTO, RestaurantItem>
        get() = restaurantsItemAdapter

    override fun getModelAdapter(moshi: Moshi): JsonAdapter<RestaurantDTO> = RestaurantDTOJsonAdapter(moshi)

    /**
     * view!! throws if this is read before onCreateView or after the view is destroyed.
     */
    override val recyclerView: RecyclerView? get() = view!!.findViewById(R.id.recyclerViewRestaurants)

    override val swipeRefreshLayout: SwipeRefreshLayout? get() = view!!.findViewById(R.id.swipeRefreshLayout)

    override fun hasActiveCart(): Boolean {
        // Any activity other than HomeActivity counts as having no active cart.
        return (requireActivity() as? HomeActivity)?.hasActiveCart() == true
    }

    /**
     * Invoked by the AddressesFragment picker; re-reading the address before fetchData ensures the
     * new coordinates reach updateQueryParams.
     */
    override fun onAddressSelected() {
        initSelectedAddress()
        showSelectedAddress()
        fetchData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_home, container, false)

    /**
     * Runs on every return to the screen, so the address label, the restaurant list and the
     * categories are refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        initSelectedAddress()
        showSelectedAddress()
        fetchData()
        fetchCategories()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recyclerViewCategories).run {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = categoriesFastAdapter
        }

        // Opens the address picker so the user can change the delivery address
        view.findViewById<LinearLayoutCompat>(R.id.viewDeliveryInfo).setOnClickListener {
            val addressesFragment = AddressesFragment.getInstance()
            addressesFragment.setAddressesFragmentListener(this)
            addressesFragment.show(childFragmentManager, "ConfirmAddressFragment")
        }

        // A tap toggles that category's filter and reloads the restaurants.
        categoriesFastAdapter.onClickListener = { _, _, item, position ->
            toggleCategory(item.model.category, position)
            false
        }
    }

    /**
     * Reloads the categories together with the restaurant list.
     */
    override fun refreshData() {
        super.refreshData()
        fetchCategories()
    }

    /**
     * Example: with category slug "pizza" and an address at 12.5, 77.6, the params gain
     * category=pizza, lat=12.5, long=77.6; with no category only lat and long are added.
     */
    override fun updateQueryParams(params: MutableMap<String, String>): MutableMap<String, String> {
        selectedCategory?.let { params["category"] = it.slug }
        // Loads the address on demand if no earlier load succeeded; if it is still null after
        // this, the !! below throws.
        if (selectedAddress == null) initSelectedAddress()
        params["lat"] = selectedAddress!!.getLat().toString()
        params["long"] = selectedAddress!!.getLng().toString()
        return params
    }

    override fun updatedTotalCount(count: Int) {
        super.updatedTotalCount(count)
        view!!.findViewById<AppCompatTextView>(R.id.textViewRestaurantCount).text = "Total $count"
    }

    override fun itemSelected(item: RestaurantItem): Boolean {
        startActivity(RestaurantDetailsActivity.getIntent(requireActivity(), item.model))
        return true
    }

    override fun deleteCart() {
        (requireActivity() as? HomeActivity)?.deleteCart()
    }

    private fun fetchCategories() {
        // Skips the request when offline, leaving the loading overlay and the category strip
        // unchanged.
        if (!NetworkUtil.isConnected(requireActivity())) return

        Backend.service.getCategories().enqueue(object : ResponseParser<List<CategoryDTO>>() {
            override fun onResponse(isSuccessful: Boolean, response: List<CategoryDTO>?, apiError: ApiError?) {
                if (view == null) return // the screen was left meanwhile
                // Every response, whether success or error, hides the loading overlay and reveals
                // the content.
                view!!.findViewById<RelativeLayout>(R.id.viewLoading).visibility = View.GONE
                view!!.findViewById<NestedScrollView>(R.id.scrollViewContent).visibility = View.VISIBLE

                if (isSuccessful) {
                    // Each category is flagged selected when its slug matches the current filter,
                    // so the highlight survives a refresh; FastAdapterDiffUtil.set redraws only
                    // the rows that changed.
                    response?.mapIndexed { index, category -> CategoryItem(CategoryViewModel(category, index, category.slug == selectedCategory?.slug)) }?.also {
                        FastAdapterDiffUtil.set(categoriesItemAdapter, it)
                    }
                } else showToast(apiError)
            }
        })
    }

    private fun initSelectedAddress() {
        // The Realm instance is closed in finally, whether the lookup succeeds or throws.
        Realm.getDefaultInstance().apply {
            try {
                selectedAddress = getSelectedAddress()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                close()
            }
        }
    }

    private fun showSelectedAddress() {
        // A null address or label leaves the text view empty.
        view!!.findViewById<AppCompatTextView>(R.id.textViewAddress).setText(selectedAddress?.getLabel())
    }

    /**
     * Tapping the selected category clears the filter; tapping another one moves the highlight.
     * Example: with index 2 selected, tapping index 5 unflags and redraws row 2, flags row 5, sets
     * the index to 5 and scrolls the strip there.
     */
    private fun toggleCategory(category: CategoryDTO, position: Int) {
        if (category.slug == selectedCategory?.slug) { // Deselect category
            selectedCategory = null
            selectedCategoryIndex = -1
            categoriesItemAdapter.itemList.get(position)?.isSelectedItem = false
            categoriesFastAdapter.notifyItemChanged(position)
        } else { // Select category
            if (selectedCategoryIndex != -1) {
                categoriesItemAdapter.itemList.get(selectedCategoryIndex)?.isSelectedItem = false
                categoriesFastAdapter.notifyItemChanged(selectedCategoryIndex)
            }
            selectedCategoryIndex = position
            categoriesItemAdapter.itemList.get(selectedCategoryIndex)?.isSelectedItem = true
            categoriesFastAdapter.notifyItemChanged(selectedCategoryIndex)
            selectedCategory = category
            view!!.findViewById<RecyclerView>(R.id.recyclerViewCategories).smoothScrollToPosition(selectedCategoryIndex)
        }
        // Shows the selected category's name, or clears the label when the filter was removed.
        view!!.findViewById<AppCompatTextView>(R.id.textViewSelectedCategory).text = selectedCategory?.name
        fetchRestaurants()
    }

    /**
     * Reloads the restaurant list, which picks up the new category through updateQueryParams.
     */
    private fun fetchRestaurants() {
        fetchData()
    }
}
