/*
 * Exposes the view model's resumeRoom call as a no-argument callback.
 */
package com.valrifen.tvhost

private class LaunchScreenResumeRoom(
    private val viewModel: TvHostViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.resumeRoom()
    }
}
