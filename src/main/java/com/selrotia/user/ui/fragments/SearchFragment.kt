/*
 * A restaurant search screen: typing in the search field schedules a delayed paged query, and
 * while fewer than three characters are typed a default view is shown instead. The default view
 * lists the ten newest recent searches from Realm, opened in onResume and kept current by a change
 * listener until onPause removes it and closes the instance. Selecting a result opens the details
 * screen, saves the trimmed query as a recent search and clears the field. Each query combines the
 * trimmed text with the coordinates of the address read in onViewCreated, so updateQueryParams
 * needs that address to be non-null.
 */
package com.selrotia.user.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selrotia.core.data.local.models.Address
import com.selrotia.core.data.network.dto.RestaurantDTO
import com.selrotia.core.data.network.dto.RestaurantDTOJsonAdapter
import com.selrotia.core.extensions.hideKeyboard
import com.selrotia.core.extensions.showKeyboard
import com.selrotia.core.ui.custom.RcEditText
import com.selrotia.core.ui.fragments.PagedFragment
import com.selrotia.user.R
import com.selrotia.user.data.local.RecentSearch
import com.selrotia.user.ui.activities.RestaurantDetailsActivity
import com.selrotia.user.ui.items.RecentSearchItem
import com.selrotia.user.ui.items.RestaurantSearchItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ModelAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

/**
 * Gives the paged base class its adapter, JSON adapter, endpoint and query parameters; in the code
 * shown here, fetchData is reached only through searchRunnable.
 */
class SearchFragment : PagedFragment<RestaurantSearchItem, RestaurantDTO>() {

    private val restaurantsItemAdapter =
        ModelAdapter<RestaurantDTO, RestaurantSearchItem>(::RestaurantSearchItem)
    /**
     * Main-looper handler that delays searches: searchRunnable is posted 350 ms after a change and
     * removed on every later change.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val recentSearchesItemAdapter =
        ModelAdapter<RecentSearch, RecentSearchItem>(::RecentSearchItem)
    private val recentSearchesFastAdapter = FastAdapter.with(recentSearchesItemAdapter)

    /**
     * Opened in loadRecentSearches and released in onPause, so each onResume and onPause pair
     * opens and closes one instance.
     */
    private var recentSearchesResult: RealmResults<RecentSearch>? = null
    private var recentSearchesRealm: Realm? = null

    /**
     * Read once in onViewCreated; updateQueryParams dereferences it with !!, so a null here throws
     * when a search runs.
     */
    private var selectedAddress: Address? = null

    private val searchRunnable = Runnable {
        fetchData()
    }

    override val itemAdapter: ModelAdapter<RestaurantDTO, RestaurantSearchItem> get() {
        return restaurantsItemAdapter
    }

    override fun getModelAdapter(moshi: Moshi): JsonAdapter<RestaurantDTO> {
        return RestaurantDTOJsonAdapter(moshi)
    }

    override val recyclerView: RecyclerView? get() {
        return requireView().findViewById(R.id.recyclerViewSearchResults)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Listeners are removed before the instance is closed, so no callback reaches a closed
        // Realm.
        recentSearchesResult?.removeAllChangeListeners()
        recentSearchesRealm?.close()
    }

    override fun onResume() {
        super.onResume()
        loadRecentSearches()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerViewRecentSearches).adapter =
            recentSearchesFastAdapter

        requireView().findViewById<RcEditText>(R.id.editTextSearch)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(query: Editable?) {
                    // Each edit cancels the pending search. Typing "pizza" quickly: "p" and "pi"
                    // show the default view, "piz" posts a search, and "pizz" and "pizza" each
                    // cancel and re-post it, so one fetch runs 350 ms after the last key.
                    handler.removeCallbacks(searchRunnable)
                    // The length is checked on the untrimmed text while the query is trimmed, so "
                    // a" passes this check and sends "a".
                    if (requireView().findViewById<RcEditText>(R.id.editTextSearch)
                            .text.toString().length < 3
                    ) {
                        // Short input hides the results directly instead of going through
                        // toggleDataAvailable.
                        requireView().findViewById<ConstraintLayout>(R.id.viewDefault).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchResults).visibility =
                            View.GONE
                    } else {
                        handler.postDelayed(searchRunnable, 350)
                    }
                }

                override fun beforeTextChanged(
                    query: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    query: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

        // Putting the saved text into the field fires the watcher, so a saved text of three or
        // more characters schedules a search; the cursor is placed at its end.
        recentSearchesFastAdapter.onClickListener = { view, adapter, item, position ->
            val recentSearch = item.model
            requireView().findViewById<RcEditText>(R.id.editTextSearch).setText(recentSearch.text)
            requireView().findViewById<RcEditText>(R.id.editTextSearch).showKeyboard()
            requireView().findViewById<RcEditText>(R.id.editTextSearch)
                .setSelection(recentSearch.text.length)
            false
        }

        // Attaches clicks only to the delete icon of recent-search rows; the change listener set
        // in observeDataChange then refreshes the list.
        recentSearchesFastAdapter.addEventHook(object : ClickEventHook<RecentSearchItem>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is RecentSearchItem.ViewHolder) {
                    viewHolder.imageViewDelete
                } else null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<RecentSearchItem>,
                item: RecentSearchItem
            ) {
                deleteRecentSearch(item.model)
            }
        })

        selectedAddress = getSelectedAddress()
    }

    override fun loadOnStart(): Boolean {
        return false
    }

    /**
     * Results and the default view are always shown in opposite states.
     */
    override fun toggleDataAvailable(isDataAvailable: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchResults).visibility =
            if (isDataAvailable) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.viewDefault).visibility =
            if (isDataAvailable) View.GONE else View.VISIBLE
    }

    /**
     * Example: text " sushi " and an address at lat 1.5 gives search=sushi and lat=1.5;
     * coordinates are sent as their toString form.
     */
    override fun updateQueryParams(params: MutableMap<String, String>): MutableMap<String, String> {
        params["search"] =
            requireView().findViewById<RcEditText>(R.id.editTextSearch).text.toString().trim()
        params["lat"] = selectedAddress!!.getLat().toString()
        params["long"] = selectedAddress!!.getLng().toString()
        return params
    }

    override fun itemSelected(item: RestaurantSearchItem): Boolean {
        // Clearing the field afterwards fires the watcher with length 0, which cancels any pending
        // search and shows the default view again.
        startActivity(RestaurantDetailsActivity.getIntent(this.requireActivity(), item.model))
        createRecentSearch(
            requireView().findViewById<RcEditText>(R.id.editTextSearch).text.toString().trim()
        )
        requireView().findViewById<RcEditText>(R.id.editTextSearch).setText("")
        requireView().findViewById<RcEditText>(R.id.editTextSearch).hideKeyboard()
        requireView().findViewById<RcEditText>(R.id.editTextSearch).clearFocus()
        return true
    }

    override val endpoint: String get() {
        return "restaurants/all/"
    }

    /**
     * Uses its own Realm instance, closed in finally; entries with the same text are deleted first
     * so a text is kept only once. Failures are printed, not rethrown.
     */
    private fun createRecentSearch(text: String) {
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction { transactionRealm ->
                val existingRecentSearches =
                    realm.where(RecentSearch::class.java).equalTo("text", text)
                        .findAll()
                existingRecentSearches.deleteAllFromRealm()

                val recentSearch = RecentSearch().apply {
                    this.text = text
                }
                realm.copyToRealmOrUpdate(recentSearch)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    /**
     * The model comes from the live results, so after the transaction the change listener updates
     * the list.
     */
    private fun deleteRecentSearch(recentSearch: RecentSearch) {
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction { transactionRealm ->
                recentSearch.deleteFromRealm()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }

    /**
     * Loads the ten newest searches by createdDate; the Realm stays open for the live results and
     * is closed only in onPause.
     */
    private fun loadRecentSearches() {
        // kept open while the screen shows: the live results and the list's rows read from it
        val realm = Realm.getDefaultInstance().also { recentSearchesRealm = it }
        try {
            recentSearchesResult = realm.where(RecentSearch::class.java)
                .sort("createdDate", Sort.DESCENDING)
                .limit(10)
                .findAll()
            // The listener is registered before the first draw so later writes also reach the
            // list.
            observeDataChange()
            updateDefaultData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun observeDataChange() {
        // Removing listeners first keeps a single listener if this runs again on the same results.
        recentSearchesResult?.removeAllChangeListeners()
        recentSearchesResult?.addChangeListener { results ->
            updateDefaultData()
        }
    }

    private fun updateDefaultData() {
        // Called only after recentSearchesResult has been assigned, either directly or from its
        // own change listener.
        if (recentSearchesResult!!.isNotEmpty()) {
            requireView().findViewById<LinearLayoutCompat>(R.id.viewPlaceholder).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.viewRecentSearches).visibility =
                View.VISIBLE

            // The whole list is replaced on each change rather than updated row by row.
            recentSearchesItemAdapter.clear()
            recentSearchesItemAdapter.add(recentSearchesResult!!)
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.viewPlaceholder).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.viewRecentSearches).visibility =
                View.GONE
        }
    }

    companion object {
        /**
         * Factory that takes no arguments; the fragment reads everything it needs from its views
         * and getSelectedAddress.
         */
        fun getInstance(): SearchFragment {
            return SearchFragment()
        }
    }
}
