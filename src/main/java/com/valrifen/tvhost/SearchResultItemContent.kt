/*
 * Renders one search result, looked up by index, in a lazy list, along with its add action and
 * focus wiring. Rows share the adding state through state.searchAddingVideoId: the row whose
 * videoId matches shows as adding, and every row's buttons are disabled while any add is in
 * progress. Only the first row registers firstResultFocus and redirects its Up move.
 */
package com.valrifen.tvhost

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

class SearchResultItemContent(
    private val items: List<Song>,
    private val state: TvState,
    private val viewModel: TvHostViewModel,
    private val firstResultFocus: FocusRequester,
    private val fallbackFocus: FocusRequester,
    private val inputFocus: FocusRequester
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            val isAdding = state.searchAddingVideoId == item.videoId
            // A blank id means no add is running, so the buttons stay enabled.
            val searchButtonsDisabled = state.searchAddingVideoId.isNotBlank()
            // Remembered per viewModel and item, so the lambda keeps its identity across
            // recompositions and the row is not handed a new callback each time.
            val onAddSong = remember(viewModel, item) { { viewModel.addSearchSong(item) } }
            val modifier = if (index == 0) {
                // Moving up from the first result goes to the wider-search button when offered, else to the input.
                val focusUp: FocusProperties.() -> Unit = remember(state) {
                    {
                        up = if (state.searchCanSearchWider)
                            fallbackFocus
                        else
                            inputFocus
                    }
                }
                Modifier.focusRequester(firstResultFocus).focusProperties(focusUp)
            } else {
                Modifier
            }
            SearchResultRow(item, isAdding, searchButtonsDisabled, onAddSong, modifier)
            // The native ad banner sits below the third result.
            if (index == 2 && state.searchAdEnabled) {
                NativeSearchAdBanner()
            }
        }
    }
}
