package com.valrifen.tvhost

/**
 * Maps a lazy-list index to its item's content type; out-of-range indexes throw.
 */
class SidebarItemsContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
