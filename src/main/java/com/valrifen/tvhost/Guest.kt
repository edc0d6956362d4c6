/*
 * Holds one guest's id, display name and status string.
 */
package com.valrifen.tvhost

data class Guest(
    val id: String,
    val displayName: String,
    val status: String,
)
