/*
 * Host manager dismiss callback; invoking it calls dismissHostDialogs on the held view model.
 */
package com.valrifen.tvhost

internal class HostManagerDismissAction(private val vm: TvHostViewModel) : () -> Unit {
    override fun invoke() = vm.dismissHostDialogs()
}
