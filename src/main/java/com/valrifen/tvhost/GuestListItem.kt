/*
 * Renders one guest row inside a lazy list. The guest's name and status are stacked on the left,
 * followed by Remove and Ban buttons. Those buttons call the view model's removeGuest and banGuest
 * with this same guest.
 */
package com.valrifen.tvhost

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The LazyItemScope receiver means this can only be called from a lazy list item's content.
 */
@Composable
internal fun LazyItemScope.GuestListItem(
    guest: Guest,
    viewModel: TvHostViewModel,
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A weight of 1 with fill lets the text column take all the width the buttons leave, which
        // pushes both buttons to the row's end.
        Column(
            modifier = Modifier.weight(1f, fill = true),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = guest.displayName)
            // The status appears beneath the name, smaller and in gray.
            Text(text = guest.status, color = Color.Gray, fontSize = 12.sp)
        }
        // Both buttons use tvFocusGlow with the same 20.dp rounded shape.
        TextButton(
            onClick = { viewModel.removeGuest(guest) },
            modifier = Modifier.tvFocusGlow(shape = RoundedCornerShape(20.dp))
        ) { Text(text = stringResource(id = R.string.remove)) }
        TextButton(
            onClick = { viewModel.banGuest(guest) },
            modifier = Modifier.tvFocusGlow(shape = RoundedCornerShape(20.dp))
        ) { Text(text = stringResource(id = R.string.ban)) }
    }
}
