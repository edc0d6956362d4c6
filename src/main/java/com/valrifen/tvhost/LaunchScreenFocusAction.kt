/*
 * Moves focus to createFocus when run as a suspending effect, ignoring the given coroutine scope.
 */
package com.valrifen.tvhost

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal class LaunchScreenFocusAction(
    private val createFocus: FocusRequester
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        createFocus.requestFocus()
    }
}
