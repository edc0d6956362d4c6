/*
 * Bumps a shared counter on pointer enter, move or press, like the non-consuming variant. It also
 * consumes every change that is pressed or was just pressed. Reading in the Initial pass means
 * children never see taps, drags or releases.
 */
package com.valrifen.tvhost

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType

internal suspend fun AwaitPointerEventScope.revealOnPointerAndConsume(
    revealVersion: MutableState<Int>,
) {
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        if (
            event.type == PointerEventType.Enter ||
                event.type == PointerEventType.Move ||
                event.type == PointerEventType.Press
        ) {
            revealVersion.value += 1
        }
        // Checking previousPressed as well catches the release change, so the lift is swallowed
        // along with the press.
        event.changes.forEach { change ->
            if (change.pressed || change.previousPressed) {
                change.consume()
            }
        }
    }
}
