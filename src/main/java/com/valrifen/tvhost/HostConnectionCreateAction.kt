/*
 * Callback that starts a host session by calling createHostSession on the view model.
 */
package com.valrifen.tvhost

internal class HostConnectionCreateAction(private val vm: TvHostViewModel) : () -> Unit {
    override fun invoke() = vm.createHostSession()
}
