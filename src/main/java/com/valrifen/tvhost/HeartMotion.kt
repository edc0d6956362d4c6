/*
 * Holds one heart's start and end positions, size scale, duration in milliseconds and Compose
 * color.
 */
package com.valrifen.tvhost

import androidx.compose.ui.graphics.Color

data class HeartMotion(
    val startX: Float,
    val endX: Float,
    val startY: Float,
    val endY: Float,
    val sizeScale: Float,
    val durationMillis: Int,
    val color: Color,
)
