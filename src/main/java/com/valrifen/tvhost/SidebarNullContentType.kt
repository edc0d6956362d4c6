/*
 * A content-type function that returns null for any item.
 */
package com.valrifen.tvhost

internal object SidebarNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
