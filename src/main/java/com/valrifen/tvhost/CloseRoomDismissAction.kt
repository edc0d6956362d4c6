package com.valrifen.tvhost

/**
 * Dismiss handler for closing the room; shares vm.dismissDialogs() with GuestDialogDismissAction.
 */
private class CloseRoomDismissAction(private val vm: TvHostViewModel) : () -> Unit {
    override fun invoke() = vm.dismissDialogs()
}
