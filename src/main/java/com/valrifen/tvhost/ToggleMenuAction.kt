/*
 * Adapts TvHostViewModel.toggleMenu into a no-argument function value.
 */
package com.valrifen.tvhost

internal class ToggleMenuAction(
    private val viewModel: TvHostViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleMenu()
    }
}
