/*
 * Acts as a key callback for a progress bar. Enter, center, numpad enter or space toggles a
 * seeking mode held in shared MutableState. Only while that mode is on do Left and Right request a
 * seek ten seconds back or forward from the position captured at construction. For example, at 95
 * seconds Left requests 85.0. Every handled key also reports focus.
 */
package com.valrifen.tvhost

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class PlayerProgressBarKeyHandler(
    private val onFocused: (Boolean) -> Unit,
    private val onSeek: (Double) -> Unit,
    private val currentSeconds: Double,
    private val seekingMode: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = handleKey(event)

    private fun handleKey(event: KeyEvent): Boolean {
        // Key-up and other event types return false, so only key-down can toggle or seek.
        if (event.type != KeyEventType.KeyDown) return false

        return when (event.key) {
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter, Key.Spacebar -> {
                seekingMode.value = !seekingMode.value
                onFocused(true)
                true
            }
            // Returning false outside seeking mode leaves the key unhandled, so focus can move off
            // the bar.
            Key.DirectionLeft -> {
                if (seekingMode.value) {
                    onFocused(true)
                    onSeek(currentSeconds - 10.0)
                    true
                } else {
                    false
                }
            }
            Key.DirectionRight -> {
                if (seekingMode.value) {
                    onFocused(true)
                    onSeek(currentSeconds + 10.0)
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }
}
