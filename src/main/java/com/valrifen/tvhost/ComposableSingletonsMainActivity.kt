package com.valrifen.tvhost

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Each val is built once when the object initializes, so every call site gets the same lambda
 * instance. None reads parameters or state, so each always draws the same fixed text.
 */
internal object `ComposableSingletons$MainActivityKt` {

    /**
     * A RowScope receiver fits slots that lay content out in a row, such as Material3 button
     * content. These lambdas can only be passed where that receiver is expected.
     */
    internal val `lambda$-1537354867`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Try Again",
            fontSize = 20.sp,
        )
    }

    internal val `lambda$-775890546`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Done",
            color = SingRoomColors.Teal,
        )
    }

    internal val `lambda$-1752848175`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Close Saved Room",
            color = SingRoomColors.Pink,
        )
    }

    internal val `lambda$-1949215641`: @Composable () -> Unit = {
        Text(text = "Settings", fontWeight = FontWeight.Black)
    }

    internal val `lambda$-1226327543`: @Composable RowScope.() -> Unit = {
        Text(
            text = "X",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Black,
        )
    }

    internal val `lambda$727180655`: @Composable () -> Unit = {
        Text(text = "Search karaoke songs")
    }

    internal val `lambda$249217456`: @Composable () -> Unit = {
        Text(text = "My Way")
    }

    internal val `lambda$-1956524901`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Not the results you expected? Search YouTube",
            color = SingRoomColors.Teal,
        )
    }

    /**
     * The LazyItemScope receiver means this can only be emitted as an item inside a lazy list.
     */
    internal val `lambda$1371694974`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Suggested Songs",
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Black,
        )
    }

    internal val `lambda$289378229`: @Composable RowScope.() -> Unit = {
        Text(
            text = "+ More Results",
            color = SingRoomColors.Teal,
            fontWeight = FontWeight.Black,
        )
    }

    internal val `lambda$-694963066`: @Composable RowScope.() -> Unit = {
        Text(text = "Close")
    }

    internal val `lambda$1586664653`: @Composable () -> Unit = {
        Text(text = "Guests")
    }

    internal val `lambda$2058567413`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Remove",
        )
    }

    internal val `lambda$1883610284`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Ban",
        )
    }

    /**
     * This is a separate instance from the larger "Try Again" above, so restyling one leaves the
     * other unchanged.
     */
    internal val `lambda$1958454455`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Try Again",
            color = SingRoomColors.Teal,
        )
    }

    internal val `lambda$12348878`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Close",
            color = SingRoomColors.Teal,
        )
    }

    internal val `lambda$865819253`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel",
            color = SingRoomColors.Muted,
        )
    }

    internal val `lambda$-2020736373`: @Composable () -> Unit = {
        Text(text = "Connect as Host", fontWeight = FontWeight.Black)
    }

    internal val `lambda$312440345`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Remove Host",
            color = SingRoomColors.Pink,
        )
    }

    /**
     * This has the same text and color as the Teal "Cancel" further down, but it is its own val,
     * so editing one does not change the other.
     */
    internal val `lambda$-1409562341`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel",
            color = SingRoomColors.Teal,
        )
    }

    internal val `lambda$1137755424`: @Composable () -> Unit = {
        Text(text = "Connected Host", fontWeight = FontWeight.Black)
    }

    internal val `lambda$-402744946`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Close Room",
            color = SingRoomColors.Pink,
        )
    }

    internal val `lambda$1750361872`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancel",
            color = SingRoomColors.Teal,
        )
    }

    internal val `lambda$-1332824747`: @Composable () -> Unit = {
        Text(text = "Close this room?", fontWeight = FontWeight.Black)
    }

    internal val `lambda$-256271338`: @Composable () -> Unit = {
        Text(text = "Guests will be sent out of the room and the TV will return to the launch screen.")
    }
}
