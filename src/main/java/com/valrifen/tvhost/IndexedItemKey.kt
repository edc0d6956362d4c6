/*
 * Derives each item key from its index and the list element there.
 */
package com.valrifen.tvhost

class IndexedItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
