package com.valrifen.tvhost

import java.util.UUID

data class PlayerCommand(
    val id: String = UUID.randomUUID().toString(),
    val type: String,
    val videoId: String = "",
    val positionSeconds: Double = 0.0,
)
