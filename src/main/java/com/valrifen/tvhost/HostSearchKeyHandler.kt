/*
 * Turns key-down presses on a search field into focus moves: confirm keys show the on-screen
 * keyboard, Right jumps to the search button, and Down picks a target from the results state. It
 * returns true only for keys it handles, so other keys pass on.
 */
package com.valrifen.tvhost

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class HostSearchKeyHandler(
    private val searchButtonFocus: FocusRequester,
    private val state: TvState,
    private val fallbackFocus: FocusRequester,
    private val hasDisplayedItems: Boolean,
    private val firstResultFocus: FocusRequester,
    private val showTvKeyboard: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Acting only on key-down keeps one press from firing twice; returning false leaves the
        // event for other handlers.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            // Confirm keys open the on-screen keyboard.
            Key.Enter, Key.NumPadEnter, Key.DirectionCenter, Key.Spacebar -> {
                showTvKeyboard.value = true
                true
            }
            Key.DirectionRight -> {
                searchButtonFocus.requestFocus()
                true
            }
            Key.DirectionDown -> {
                // The wider-search target needs both the flag and non-empty results; otherwise
                // focus goes to the first result if items show, else to the search button.
                if (state.searchCanSearchWider && state.searchResults.isNotEmpty()) {
                    fallbackFocus.requestFocus()
                } else if (hasDisplayedItems) {
                    firstResultFocus.requestFocus()
                } else {
                    searchButtonFocus.requestFocus()
                }
                true
            }
            else -> false
        }
    }
}
