/*
 * Holds one reaction emoji with its id and a launch delay in milliseconds.
 */
package com.valrifen.tvhost

data class ReactionItem(
    val id: String,
    val emoji: String,
    val launchDelayMillis: Long = 0L
)
