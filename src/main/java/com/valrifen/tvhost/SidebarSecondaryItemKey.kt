/*
 * Maps a list index to its item's key through the given function.
 */
package com.valrifen.tvhost

internal class SidebarSecondaryItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items.get(index))
}
