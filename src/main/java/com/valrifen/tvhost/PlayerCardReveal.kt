/*
 * Watches pointer events forever and bumps a shared counter on each enter, move or press, so
 * observers of the counter can react to any pointer activity.
 */
package com.valrifen.tvhost

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType

internal suspend fun AwaitPointerEventScope.revealOnPointer(
    revealVersion: MutableState<Int>,
) {
    while (true) {
        // The Initial pass sees events before children, and nothing is consumed, so children still
        // get them.
        val event = awaitPointerEvent(PointerEventPass.Initial)
        if (
            event.type == PointerEventType.Enter ||
                event.type == PointerEventType.Move ||
                event.type == PointerEventType.Press
        ) {
            revealVersion.value += 1
        }
    }
}
