/*
 * Adapts TvHostViewModel.resumeRoom into a no-argument function value.
 */
package com.valrifen.tvhost

internal class ResumeRoomAction(
    private val viewModel: TvHostViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.resumeRoom()
    }
}
