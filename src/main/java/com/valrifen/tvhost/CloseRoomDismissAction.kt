/*
 * Dismiss callback for the close-room dialog; each invocation forwards to the view model's
 * dismissDialogs.
 */
package com.valrifen.tvhost

internal class CloseRoomDismissAction(private val vm: TvHostViewModel) : () -> Unit {
    override fun invoke() = vm.dismissDialogs()
}
