/*
 * Bundles every spacing and size of one host screen layout into one immutable value that can be
 * passed around whole.
 */
package com.valrifen.tvhost

import androidx.compose.ui.unit.Dp

/**
 * Every field is a Dp except fontScale, which is a unitless Float.
 */
data class HostLayoutMetrics(
    val screenPadding: Dp,
    val contentGap: Dp,
    val smallGap: Dp,
    val headerHeight: Dp,
    val logoWidth: Dp,
    val logoHeight: Dp,
    val sidebarWidth: Dp,
    val playerWidth: Dp,
    val nowPlayingHeight: Dp,
    val activityCardHeight: Dp,
    val qrCardHeight: Dp,
    val qrSize: Dp,
    val cardPadding: Dp,
    val controlSize: Dp,
    val controlIconSize: Dp,
    val fontScale: Float,
)
