/*
 * Turns one press-and-drag on a bar into seeks. Each position of that pointer becomes a fraction
 * of the width, clamped to 0..1, times the duration. Tracking stops when the pointer lifts or
 * vanishes.
 */
package com.valrifen.tvhost

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

internal suspend fun AwaitPointerEventScope.seekOnDrag(
    durationSeconds: Double,
    onSeek: (Double) -> Unit,
) {
    val firstDown = awaitFirstDown(requireUnconsumed = false)
    fun seekAt(x: Float) {
        if (durationSeconds > 0.0 && size.width > 0) {
            // At x=150 on 600 px with 200 s, this seeks to 50 s; zero duration or width skips it.
            onSeek(durationSeconds * (x / size.width).coerceIn(0f, 1f))
        }
    }

    seekAt(firstDown.position.x)
    firstDown.consume()
    while (true) {
        val event = awaitPointerEvent()
        val change = event.changes.firstOrNull { it.id == firstDown.id } ?: return
        seekAt(change.position.x)
        change.consume()
        if (!change.pressed) return
    }
}
