package com.valrifen.tvhost

/**
 * Private to this file, so only code here can use these phases.
 */
private enum class UpdateInstallPhase {
    Ready,
    Downloading,
    PermissionRequired,
    ReadyToInstall,
    Failed,
}
