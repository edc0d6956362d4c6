/*
 * Holds one activity entry: its id, message text and type string.
 */
package com.valrifen.tvhost

data class ActivityItem(
    val id: String,
    val message: String,
    val type: String,
)
