/*
 * Describes one video entry and who added it; every field has a default, so Song() needs no
 * arguments.
 */
package com.valrifen.tvhost

data class Song(
    val addedBy: String = "Guest",
    val addedByUid: String = "",
    val channel: String = "",
    val id: String = "",
    val playedAt: String = "",
    val queueItemId: String = "",
    val thumbnailUrl: String = "",
    val title: String = "Untitled YouTube video",
    val url: String = "",
    val videoId: String = ""
)
