/*
 * Confirmation callback for closing the room: invoking it calls closeRoom on the held view model.
 */
package com.valrifen.tvhost

internal class CloseRoomConfirmAction(private val vm: TvHostViewModel) : () -> Unit {
    override fun invoke() = vm.closeRoom()
}
