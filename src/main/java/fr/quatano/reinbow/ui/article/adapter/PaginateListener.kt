package fr.quatano.reinbow.ui.article.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled near its end. Page 1 is requested by the
 * caller; the listener then reports pages 2, 3, ... up to totalPageAvailable, one at a time,
 * waiting for the previous page's rows to arrive before asking again.
 */
class PaginateListener(
    private val layoutManager: LinearLayoutManager,
    private val onLoadMore: (page: Int, totalItems: Int, view: RecyclerView) -> Unit
) : RecyclerView.OnScrollListener() {

    private val visibleThreshold = 5
    private var currentPage = 1
    private var previousTotalItemCount = 0
    private var loading = true

    var totalPageAvailable: Int = 1
        @JvmName("assignTotalPageAvailable") set

    fun setTotalPageAvailable(totalPageAvailable: Int) {
        this.totalPageAvailable = totalPageAvailable
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        // Rows were removed; once the list is emptied, start over from the first page.
        if (totalItemCount < previousTotalItemCount) {
            if (totalItemCount == 0) currentPage = 1
            previousTotalItemCount = totalItemCount
            loading = totalItemCount == 0
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (!loading && currentPage < totalPageAvailable &&
            lastVisibleItemPosition + visibleThreshold >= totalItemCount
        ) {
            currentPage++
            loading = true
            onLoadMore(currentPage, totalItemCount, recyclerView)
        }
    }
}
