/*
 * Adapts TvHostViewModel.dismissDialogs into a no-argument function value.
 */
package com.valrifen.tvhost

internal class DismissDialogsAction(
    private val viewModel: TvHostViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissDialogs()
    }
}
