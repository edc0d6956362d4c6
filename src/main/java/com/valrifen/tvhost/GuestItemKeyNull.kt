package com.valrifen.tvhost

/**
 * Ignores the guest and always returns null, whatever the argument.
 */
internal object GuestItemKeyNull : (Any?) -> Void? {
    override fun invoke(guest: Any?): Void? = null
}
