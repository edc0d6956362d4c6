/*
 * Holds fixed Compose text content, such as button labels, dialog titles, a search field label and
 * hint, a list header and a confirmation message. Each piece is stored once as a lambda value.
 * Colors come from SingRoomColors or Color.White, and sizes and weights are set inline. The
 * receiver type of each lambda decides which kind of content slot it can be passed to.
 */
package com.valrifen.tvhost

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Each member is a val on a Kotlin object, so the lambda is created once when the object is first
 * used. After that, every read returns that same instance, and passing one as a composable
 * parameter never hands over a new lambda.
 */
internal object ComposableSingletonsMainActivity {

    /**
     * This has the same text as TryAgainTeal but uses a 20.sp size and the default color instead
     * of teal, so choose between them by the look you want.
     */
    internal val TryAgainLarge: @Composable RowScope.() -> Unit = {
        Text(
            text = "Try Again",
            fontSize = 20.sp,
        )
    }

    internal val Done: @Composable RowScope.() -> Unit = {
        Text(
            text = "Done",
            color = SingRoomColors.Teal,
        )
    }

    internal val CloseSavedRoom: @Composable RowScope.() -> Unit = {
        Text(
            text = "Close Saved Room",
            color = SingRoomColors.Pink,
        )
    }

    internal val SettingsTitle: @Composable () -> Unit = {
        Text(text = "Settings", fontWeight = FontWeight.Black)
    }

    internal val CloseX: @Composable RowScope.() -> Unit = {
        Text(
            text = "X",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Black,
        )
    }

    internal val SearchLabel: @Composable () -> Unit = {
        Text(text = "Search karaoke songs")
    }

    internal val SearchPlaceholder: @Composable () -> Unit = {
        Text(text = "My Way")
    }

    internal val SearchWider: @Composable RowScope.() -> Unit = {
        Text(
            text = "Not the results you expected? Search YouTube",
            color = SingRoomColors.Teal,
        )
    }

    /**
     * Its LazyItemScope receiver means it can only be invoked inside a lazy list item, not where a
     * RowScope or no receiver is expected.
     */
    internal val SuggestedSongsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Suggested Songs",
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Black,
        )
    }

    internal val MoreResults: @Composable RowScope.() -> Unit = {
        Text(
            text = "+ More Results",
            color = SingRoomColors.Teal,
            fontWeight = FontWeight.Black,
        )
    }

    internal val Close: @Composable RowScope.() -> Unit = {
        Text(text = "Close")
    }

    internal val GuestsTitle: @Composable () -> Unit = {
        Text(text = "Guests")
    }

    internal val Remove: @Composable RowScope.() -> Unit = {
        Text(
            text = "Remove",
        )
    }

    internal val Ban: @Composable RowScope.() -> Unit = {
        Text(
            text = "Ban",
        )
    }

    internal val TryAgainTeal: @Composable RowScope.() -> Unit = {
        Text(
            text = "Try Again",
            color = SingRoomColors.Teal,
        )
    }

    internal val CloseTeal: @Composable RowScope.() -> Unit = {
        Text(
            text = "Close",
            color = SingRoomColors.Teal,
        )
    }

    /**
     * Three Cancel labels exist. This one is Muted, while HostManagerCancel and CloseRoomCancel
     * are both Teal and look identical. Only their names tell them apart.
     */
    internal val CancelMuted: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel",
            color = SingRoomColors.Muted,
        )
    }

    internal val ConnectAsHostTitle: @Composable () -> Unit = {
        Text(text = "Connect as Host", fontWeight = FontWeight.Black)
    }

    internal val RemoveHost: @Composable RowScope.() -> Unit = {
        Text(
            text = "Remove Host",
            color = SingRoomColors.Pink,
        )
    }

    internal val HostManagerCancel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel",
            color = SingRoomColors.Teal,
        )
    }

    internal val ConnectedHostTitle: @Composable () -> Unit = {
        Text(text = "Connected Host", fontWeight = FontWeight.Black)
    }

    internal val CloseRoom: @Composable RowScope.() -> Unit = {
        Text(
            text = "Close Room",
            color = SingRoomColors.Pink,
        )
    }

    internal val CloseRoomCancel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel",
            color = SingRoomColors.Teal,
        )
    }

    internal val CloseRoomTitle: @Composable () -> Unit = {
        Text(text = "Close this room?", fontWeight = FontWeight.Black)
    }

    /**
     * This is the only multi-word message here. It is plain text with no styling, so it takes the
     * surrounding default text style.
     */
    internal val CloseRoomMessage: @Composable () -> Unit = {
        Text(text = "Guests will be sent out of the room and the TV will return to the launch screen.")
    }
}
