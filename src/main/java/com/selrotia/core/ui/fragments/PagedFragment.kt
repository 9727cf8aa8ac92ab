/*
 * Loads a paged list from a backend endpoint into a RecyclerView. Further pages are fetched as the
 * user scrolls near the end, and the list restarts from the first page on refresh or swipe.
 * Subclasses supply the endpoint, the list adapter and a Moshi adapter that turns each raw result
 * into a model. onViewCreated wires up the adapters and listeners. fetchData then enqueues a
 * request whose callback replaces or appends items and stores the next page number. The
 * fetchingData flag drops overlapping requests, and nextPage equal to initialPage means no further
 * page exists.
 */
package com.selrotia.core.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selrotia.core.data.network.ApiError
import com.selrotia.core.data.network.BaseBackend
import com.selrotia.core.data.network.response.PageResponse
import com.selrotia.core.data.network.response.ResponseParser
import com.selrotia.core.ui.items.ProgressItem
import com.selrotia.core.utils.NetworkUtil
import com.selrotia.core.utils.RemoteKey
import com.google.gson.Gson
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.adapters.ModelAdapter
import com.mikepenz.fastadapter.scroll.EndlessRecyclerOnScrollListener
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.LinkedHashMap

abstract class PagedFragment<ITEM : IItem<out RecyclerView.ViewHolder>, MODEL : Any> : BaseFragment() {

    var fetchingData = false
    var nextPage: Int = initialPage

    lateinit var endlessRecyclerOnScrollListener: EndlessRecyclerOnScrollListener
    lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    lateinit var footerAdapter: ItemAdapter<ProgressItem>

    open val initialPage: Int
        get() = 1
    open val swipeRefreshLayout: SwipeRefreshLayout?
        get() = null
    abstract val endpoint: String
    abstract val recyclerView: RecyclerView?
    abstract val itemAdapter: ModelAdapter<MODEL, ITEM>

    abstract fun getModelAdapter(moshi: Moshi): JsonAdapter<MODEL>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView?.layoutManager = LinearLayoutManager(activity!!)

        footerAdapter = ItemAdapter()

        // Items come first and the footer second, so the progress row sits below the list.
        fastAdapter = FastAdapter.with(listOf(itemAdapter, footerAdapter))
        recyclerView?.adapter = fastAdapter

        // prepare the fastadapter
        fastAdapter.onClickListener = { _, adapter, item, _ ->
            if (adapter == itemAdapter) {
                // Only rows from itemAdapter reach itemSelected, which is why the cast to ITEM
                // holds. Its result is ignored, and false is always returned.
                @Suppress("UNCHECKED_CAST")
                itemSelected(item as ITEM)
            }
            false
        }

        endlessRecyclerOnScrollListener = object : EndlessRecyclerOnScrollListener(footerAdapter) {
            override fun onLoadMore(currentPage: Int) {
                // If the last response had no next link, reaching the end loads nothing. Otherwise
                // the footer spinner is shown and nextPage is requested. The listener's own
                // currentPage is not used.
                if (nextPage != initialPage) {
                    footerAdapter.clear()
                    footerAdapter.add(ProgressItem())
                    fetchData(nextPage)
                }
            }
        }

        recyclerView?.addOnScrollListener(endlessRecyclerOnScrollListener)
        swipeRefreshLayout?.setOnRefreshListener {
            onSwipeRefresh(this)
        }

        if (loadOnStart()) {
            refreshData()
        }
    }

    open fun fetchData(page: Int = initialPage) {
        // The guards run in order: detached fragment, subclass veto, then a request already in
        // flight. Each one returns without touching the UI.
        if (!isAdded) {
            return
        }

        if (!canLoadData()) {
            return
        }

        if (fetchingData) {
            return
        }

        fetchingData = true

        if (!NetworkUtil.isConnected(requireActivity())) {
            fetchingData = false
            swipeRefreshLayout?.isRefreshing = false
            footerAdapter.clear()
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }

        // display a progress at first load or from a swipe
        if (page == initialPage) {
            // A first-page load shows the refresh spinner and disables endless scrolling until the
            // response arrives.
            swipeRefreshLayout?.isRefreshing = true
            endlessRecyclerOnScrollListener.resetPageCount(initialPage)
            endlessRecyclerOnScrollListener.disable()
        }

        val queryParams = mutableMapOf("page" to page.toString())

        val call = BaseBackend.getService().getPageData(endpoint, updateQueryParams(queryParams))

        call.enqueue(object : ResponseParser<PageResponse<Any>>() {
            override fun onResponse(isSuccessful: Boolean, response: PageResponse<Any>?, apiError: ApiError?) {
                // The flag is cleared before the isAdded check, so a response that arrives after
                // detachment does not block later loads.
                fetchingData = false

                if (!isAdded) {
                    return
                }

                swipeRefreshLayout?.isRefreshing = false
                endlessRecyclerOnScrollListener.enable()
                footerAdapter.clear()

                if (!isSuccessful) {
                    // On failure the existing items are kept, and the callback only reports
                    // whether any items remain.
                    toggleDataAvailable(!itemAdapter.itemList.isEmpty)
                    showToast(apiError)
                    return
                }

                // BUILD THE MODELS FROM JSON PROPERTIES
                response?.let {
                    // save the total count only from first page
                    if (page == initialPage) {
                        // A first-page result replaces the whole list, which is how a refresh
                        // drops the old items.
                        itemAdapter.clear()
                        updatedTotalCount(response.count)
                    }

                    // The next URL must carry a page query parameter. For example, a link ending
                    // in ?page=4 sets nextPage to 4, while a missing link resets it to initialPage
                    // and ends further loads.
                    nextPage = it.next?.let { nextUrl ->
                        val uri = Uri.parse(nextUrl)
                        uri.getQueryParameter("page")!!.toInt()
                    } ?: initialPage

                    it.results?.let { results ->
                        val models: MutableList<MODEL> = ArrayList()

                        // INITIALIZE A MOSHI CONVERTER TO TRANSFORM THE EXTENDED MODELS
                        val moshi = Moshi.Builder().build()

                        // PARSE AS MANY ITEMS AS NEEDED
                        for (result in results) {
                            // Each result is turned back into JSON with Gson and then parsed by
                            // the subclass's Moshi adapter. A result that parses to null is not
                            // allowed.
                            val json = Gson().toJson(result, LinkedHashMap::class.java)
                            models.add(getModelAdapter(moshi).fromJson(json)!!)
                        }

                        itemAdapter.add(models)
                        toggleDataAvailable(!itemAdapter.itemList.isEmpty)
                    }
                }


            }
        })
    }

    open fun refreshData() {
        nextPage = initialPage
        fetchData()
    }

    open fun loadOnStart(): Boolean {
        return true
    }

    open fun canLoadData(): Boolean {
        return true
    }

    open fun updateQueryParams(params: MutableMap<String, String>): Map<String, String> {
        return params
    }

    open fun toggleDataAvailable(isDataAvailable: Boolean) {}

    open fun itemSelected(item: ITEM): Boolean {
        return false
    }

    open fun updatedTotalCount(count: Int) {}

    companion object {
        fun onSwipeRefresh(fragment: PagedFragment<*, *>) {
            fragment.refreshData()
        }
    }
}
