/*
 * Draws one lazy-list row by index. Queue rows come from indexed songs and show each song's stored
 * index, not its list position. Activity rows come from activity items.
 */
package com.valrifen.tvhost

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kotlin.collections.IndexedValue

@Composable
internal fun SidebarItemContent(items: List<IndexedValue<Song>>, scope: LazyItemScope, index: Int) {
    val item = items.get(index)
    QueueRow(item.index, item.value)
}

class SidebarSecondaryItemContent(
    private val items: List<ActivityItem>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        ActivityRow(items[index])
    }
}
