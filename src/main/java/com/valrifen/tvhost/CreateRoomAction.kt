/*
 * Adapts TvHostViewModel.createRoom into a no-argument function value.
 */
package com.valrifen.tvhost

internal class CreateRoomAction(
    private val viewModel: TvHostViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.createRoom()
    }
}
