/*
 * Turns a list index into an item key by passing guests[index] to key; the index must be within
 * range.
 */
package com.valrifen.tvhost

internal class GuestItemKeyLookup(
    private val key: (Any?) -> Any,
    private val guests: List<Guest>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(guests[index])
}
