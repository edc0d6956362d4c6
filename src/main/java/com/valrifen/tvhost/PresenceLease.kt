package com.valrifen.tvhost

interface PresenceLease {
    /**
     * Only renew suspends, so remove can be called outside a coroutine.
     */
    suspend fun renew()
    fun remove()
}
