/*
 * Maps a list index to a content type by applying contentType to guests[index]; an index outside
 * guests throws.
 */
package com.valrifen.tvhost

internal class GuestItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val guests: List<Guest>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(guests[index])
}
