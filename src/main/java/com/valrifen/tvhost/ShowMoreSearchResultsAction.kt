/*
 * Adapts TvHostViewModel.showMoreSearchResults into a no-argument function value.
 */
package com.valrifen.tvhost

internal class ShowMoreSearchResultsAction(
    private val viewModel: TvHostViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.showMoreSearchResults()
    }
}
