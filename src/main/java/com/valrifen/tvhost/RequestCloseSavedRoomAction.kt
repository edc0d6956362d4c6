/*
 * Adapts TvHostViewModel.requestCloseSavedRoom into a no-argument function value.
 */
package com.valrifen.tvhost

internal class RequestCloseSavedRoomAction(
    private val viewModel: TvHostViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.requestCloseSavedRoom()
    }
}
