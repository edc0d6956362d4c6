/*
 * Content-type function that ignores its argument and returns null for any guest.
 */
package com.valrifen.tvhost

internal object GuestNullContentType : (Any?) -> Void? {
    override fun invoke(guest: Any?): Void? = null
}
