/*
 * A content-type function for the secondary list that always returns null.
 */
package com.valrifen.tvhost

internal object SidebarSecondaryNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
