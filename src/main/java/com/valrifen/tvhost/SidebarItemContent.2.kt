package com.valrifen.tvhost

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class SidebarItemContent(
    private val items: List<ActivityItem>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Renders the row for items[index]; an out-of-range index throws.
        ActivityRow(items[index])
    }
}
