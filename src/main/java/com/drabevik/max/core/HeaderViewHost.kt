package com.drabevik.max.core

/**
 * A page of the home header pager. The pager attaches it to the page provider, tells it whether it
 * is the selected page, how far it is from the centre (0 centred, 1 one page away) and how far the
 * content below has scrolled; release detaches it again.
 */
interface HeaderViewHost {
    val viewHolder: HeaderViewHolder

    fun attach(provider: PageProvider)

    fun release()

    fun setHeaderSelected(selected: Boolean)

    fun setPageProgress(progress: Float)

    fun updateScroll(offsetScale: Float, distance: Int)
}
