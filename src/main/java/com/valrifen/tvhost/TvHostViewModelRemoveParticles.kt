/*
 * Drops a batch of reactions from state after a delay.
 */
package com.valrifen.tvhost

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal suspend fun TvHostViewModel.removeParticlesAfterDelay(particles: List<ReactionItem>, particleIds: Set<String>) {
    // Longest launch delay plus 7000 ms: delays 500 and 1200 wait 8200 ms.
    delay((particles.maxOfOrNull { it.launchDelayMillis } ?: 0L) + 7_000L)
    _state.update { current ->
        current.copy(reactions = current.reactions.filterNot { it.id in particleIds })
    }
}
