/*
 * Host manager removal callback that calls removeConnectedHost on the held view model.
 */
package com.valrifen.tvhost

internal class HostManagerRemoveAction(private val vm: TvHostViewModel) : () -> Unit {
    override fun invoke() = vm.removeConnectedHost()
}
