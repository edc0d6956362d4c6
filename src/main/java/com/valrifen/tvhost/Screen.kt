/*
 * Enumerates six named screen states, from Setup to Error.
 */
package com.valrifen.tvhost

enum class Screen {
    Setup,
    Loading,
    UpdateRequired,
    Launch,
    Host,
    Error
}
