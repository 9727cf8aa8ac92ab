/*
 * Loads a paged list from a backend endpoint into a RecyclerView sheet. It fetches the first page
 * when the view is created and later pages as the user scrolls near the end. onViewCreated
 * combines the subclass's model adapter with a footer adapter for a progress row and attaches an
 * endless scroll listener whose onLoadMore calls fetchData with the page parsed from the previous
 * response. fetchData allows one request at a time, replaces the list when the initial page is
 * requested and turns each raw result into MODEL through the subclass's Moshi adapter. Subclasses
 * supply the endpoint and adapters and may override hooks for query params, total count and empty
 * state.
 */
package com.selrotia.core.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

abstract class PagedSheetFragment<ITEM : IItem<out RecyclerView.ViewHolder>, MODEL> :
    BaseSheetFragment() {

    /**
     * Holds the progress row shown below the list while a later page loads; it is cleared after
     * every response and when the device is offline.
     */
    lateinit var footerAdapter: ItemAdapter<ProgressItem>
    lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    lateinit var endlessRecyclerOnScrollListener: EndlessRecyclerOnScrollListener

    abstract fun getRecyclerView(): RecyclerView?
    abstract val endpoint: String
    abstract val itemAdapter: ModelAdapter<MODEL, ITEM>

    abstract fun getModelAdapter(moshi: Moshi): JsonAdapter<MODEL>

    open val initialPage: Int
        get() = 1

    /**
     * Stays true from the start of a request until its callback runs, so a second fetchData call
     * in between returns at once.
     */
    var fetchingData = false
    /**
     * Page the scroll listener requests next; it equals initialPage when the last response had no
     * next link, which onLoadMore reads as no more pages.
     */
    var nextPage = initialPage

    fun fetchData(page: Int = initialPage) {

        if (!isAdded) return

        if (fetchingData) return
        fetchingData = true

        // When offline, the flag is reset so a later call can retry, and the progress footer is
        // removed.
        if (!NetworkUtil.isConnected(activity!!)) {
            fetchingData = false
            footerAdapter.clear()
            showToast(RemoteKey.txt_error_internet_unavailable)
            return
        }

        // A first-page load resets the listener's page count and disables it until the response
        // re-enables it, so scrolling during a refresh starts no extra load.
        if (page == initialPage) {
            endlessRecyclerOnScrollListener.resetPageCount(initialPage)
            endlessRecyclerOnScrollListener.disable()
        }

        val params = mutableMapOf(
            "page" to page.toString()
        )

        // updateQueryParams lets a subclass add or change parameters before the request is sent.
        BaseBackend.getService().getPageData(endpoint, updateQueryParams(params))
            .enqueue(object : ResponseParser<PageResponse<Any>>() {
                override fun onResponse(
                    isSuccessful: Boolean,
                    response: PageResponse<Any>?,
                    apiError: ApiError?
                ) {

                    // The flag is cleared before the isAdded check so that a response arriving
                    // after detach still leaves fetching unblocked.
                    fetchingData = false

                    if (!isAdded) return

                    endlessRecyclerOnScrollListener.enable()
                    footerAdapter.clear()

                    // On failure, rows already loaded are kept, and the hook is told whether any
                    // remain.
                    if (!isSuccessful) {
                        toggleDataAvailable(!itemAdapter.itemList.isEmpty)

                        showToast(apiError)
                        return
                    }

                    response?.let {

                        // The first page replaces the whole list and reports the server's total
                        // count.
                        if (page == initialPage) {
                            itemAdapter.clear()
                            updatedTotalCount(it.count)
                        }

                        // For example, a next link ending in "?page=3" sets nextPage to 3, and a
                        // null link sets it to initialPage, which stops paging.
                        nextPage = it.next
                            ?.let { next ->
                                Uri.parse(next).getQueryParameter("page")!!.toInt()
                            }
                            ?: initialPage

                        it.results?.let { results ->
                            val resultList = mutableListOf<MODEL>()
                            // Each result map is written back to JSON with Gson and then read as
                            // MODEL by the subclass's adapter; a null result from fromJson throws.
                            val moshi = Moshi.Builder().build()
                            // Raw results are re-serialized and parsed with the subclass's Moshi adapter
                            results.forEach { result ->
                                val json = Gson().toJson(result, LinkedHashMap::class.java)
                                resultList.add(getModelAdapter(moshi).fromJson(json)!!)
                            }

                            itemAdapter.add(resultList)

                            toggleDataAvailable(!itemAdapter.itemList.isEmpty)
                        }
                    }

                }
            })
    }

    open fun updateQueryParams(params: MutableMap<String, String>): MutableMap<String, String> {
        return params
    }

    open fun updatedTotalCount(totalCount: Int) {}

    open fun toggleDataAvailable(isDataAvailable: Boolean) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getRecyclerView()?.layoutManager = LinearLayoutManager(activity!!)

        footerAdapter = ItemAdapter()
        fastAdapter = FastAdapter.with(listOf(itemAdapter, footerAdapter))
        getRecyclerView()?.adapter = fastAdapter
        // Only clicks on rows from itemAdapter reach itemSelected; the listener returns false
        // regardless of what itemSelected returns.
        fastAdapter.onClickListener = { view, adapter, item, position ->

            if (adapter == itemAdapter) itemSelected(item as ITEM)

            false
        }

        endlessRecyclerOnScrollListener = object : EndlessRecyclerOnScrollListener(footerAdapter) {

            override fun onLoadMore(currentPage: Int) {
                // A nextPage equal to initialPage means the last response had no next link, so
                // nothing more is requested.
                if (nextPage != initialPage) {
                    footerAdapter.clear()
                    footerAdapter.add(ProgressItem())
                    fetchData(nextPage)
                }
            }
        }

        getRecyclerView()?.addOnScrollListener(endlessRecyclerOnScrollListener)

        fetchData()
    }

    open fun itemSelected(item: ITEM): Boolean = false
}
