package com.valrifen.tvhost

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class PresenceMaintainerTest {
    private class Lease(private val failures: Int, private val error: Exception) : PresenceLease {
        var renewals = 0
        var removals = 0
        override suspend fun renew() {
            renewals++
            if (renewals <= failures) throw error
        }
        override fun remove() { removals++ }
    }

    @Test fun retriesTransientErrorsWithBackoffThenRenewsEveryMinute() = runTest {
        val lease = Lease(failures = 2, error = IllegalStateException("timed out"))
        val maintainer = PresenceMaintainer(backgroundScope, { lease }, { it is IllegalStateException })
        maintainer.setConnected(true)
        runCurrent()
        assertEquals(1, lease.renewals)
        advanceTimeBy(5_001)
        assertEquals(2, lease.renewals)
        advanceTimeBy(10_000)
        assertEquals(3, lease.renewals) // succeeds, then waits a minute
        advanceTimeBy(59_000)
        assertEquals(3, lease.renewals)
        advanceTimeBy(2_000)
        assertEquals(4, lease.renewals)
    }

    @Test fun givesUpOnOtherErrorsAndRemovesTheLease() = runTest {
        val lease = Lease(failures = 1, error = IllegalArgumentException("denied"))
        val maintainer = PresenceMaintainer(backgroundScope, { lease }, { it is IllegalStateException })
        maintainer.setConnected(true)
        advanceTimeBy(120_000)
        assertEquals(1, lease.renewals)
        assertEquals(1, lease.removals)
    }
}
