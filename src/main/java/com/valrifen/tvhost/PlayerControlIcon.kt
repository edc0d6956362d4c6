package com.valrifen.tvhost

/**
 * Fullscreen and ExitFullscreen are separate values, like Play and Pause.
 */
enum class PlayerControlIcon {
    Play,
    Pause,
    Stop,
    Next,
    Fullscreen,
    ExitFullscreen,
}
