/*
 * Keeps a presence lease alive only while connected: each switch to connected creates a lease and
 * a coroutine that renews it, and each switch or stop cancels that coroutine and removes the
 * lease. After stop, all connection changes are ignored.
 */
package com.valrifen.tvhost

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class PresenceMaintainer(
    private val scope: CoroutineScope,
    private val newLease: () -> PresenceLease,
    private val retryable: (Exception) -> Boolean
) {
    private var renewal: Job? = null
    private var lease: PresenceLease? = null
    private var connected = false
    private var stopped = false

    fun setConnected(value: Boolean) {
        // Repeating the current value does nothing, so a lease is only replaced on an actual
        // transition.
        if (stopped || value == connected) return
        connected = value
        release()
        if (!value) return

        val presence = newLease()
        lease = presence
        renewal = scope.launch {
            // Renew every minute; retryable failures back off exponentially, capped at a minute.
            var delayMillis = 5_000L
            try {
                while (isActive) {
                    try {
                        presence.renew()
                        delayMillis = 5_000L
                        delay(60_000L)
                    } catch (exception: CancellationException) {
                        // Rethrown so that cancellation from release ends the loop instead of
                        // counting as a renewal failure.
                        throw exception
                    } catch (exception: Exception) {
                        if (!retryable(exception)) break
                        delay(delayMillis)
                        // Successive failures wait 5, 10, 20, 40, then 60 seconds, and a success
                        // resets the wait to 5.
                        delayMillis = (delayMillis * 2).coerceAtMost(60_000L)
                    }
                }
            } finally {
                presence.remove()
                // A newer lease may already be stored by now, so only a reference to this lease is
                // cleared.
                if (lease === presence) lease = null
            }
        }
    }

    fun stop() {
        stopped = true
        release()
    }

    private fun release() {
        renewal?.cancel()
        renewal = null
        lease?.remove()
        lease = null
    }
}
