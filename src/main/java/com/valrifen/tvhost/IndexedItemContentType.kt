package com.valrifen.tvhost

class IndexedItemContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    // Items carry no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // Reading the item makes an out-of-range index throw, as in IndexedItemKey.
        items[index]
        return null
    }
}
