/*
 * Dismiss callback for the host connection button; each invocation calls dismissHostDialogs on the
 * view model.
 */
package com.valrifen.tvhost

internal class HostConnectionButtonDismissAction(private val vm: TvHostViewModel) : () -> Unit {
    override fun invoke() = vm.dismissHostDialogs()
}
