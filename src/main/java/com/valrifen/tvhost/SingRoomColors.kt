/*
 * Holds shared Compose color constants and one linear gradient brush built from four dark colors.
 */
package com.valrifen.tvhost

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object SingRoomColors {
    val Background = Color(0xFF071014)
    val Panel = Color(0xFF101C22)
    val Border = Color(0xFF21343D)
    val Dialog = Color(0xFF0A1730)
    val Teal = Color(0xFF00D7C8)
    val Pink = Color(0xFFFF3F8F)
    val Muted = Color(0xFFAFC0C7)

    /**
     * With no start or end given, this gradient runs from the top-left to the bottom-right of the
     * drawn area.
     */
    val ScreenGradient = Brush.linearGradient(
        listOf(
            Color(0xFF020918),
            Color(0xFF07102A),
            Color(0xFF1A0931),
            Color(0xFF25052D)
        )
    )
}
