/*
 * Bundles the spacings and sizes of one launch screen layout into one immutable value that can be
 * passed around whole.
 */
package com.valrifen.tvhost

import androidx.compose.ui.unit.Dp

/**
 * Lengths are Dp, but headlineSize, bodySize, actionTitleSize and actionBodySize are bare Floats
 * with no unit.
 */
data class LaunchMetrics(
    val outerPadding: Dp,
    val screenPadding: Dp,
    val headerHeight: Dp,
    val logoWidth: Dp,
    val majorGap: Dp,
    val columnGap: Dp,
    val copyGap: Dp,
    val headlineSize: Float,
    val bodySize: Float,
    val actionHeight: Dp,
    val actionPadding: Dp,
    val actionIconSize: Dp,
    val actionTitleSize: Float,
    val actionBodySize: Float,
    val footerHeight: Dp,
    val featureHeight: Dp,
)
