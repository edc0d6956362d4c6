package com.valrifen.tvhost

/**
 * Internal, so the update screen and its download code share these phases.
 */
internal enum class UpdateInstallPhase {
    Ready,
    Downloading,
    PermissionRequired,
    ReadyToInstall,
    Failed,
}
