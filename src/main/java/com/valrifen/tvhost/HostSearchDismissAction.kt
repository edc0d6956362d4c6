package com.valrifen.tvhost

/**
 * Dismisses through vm.dismissSearch(), not the host-dialog call.
 */
private class HostSearchDismissAction(private val vm: TvHostViewModel) : () -> Unit {
    override fun invoke() = vm.dismissSearch()
}
