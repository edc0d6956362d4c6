/*
 * Host search dismiss callback that forwards each invocation to the view model's dismissSearch.
 */
package com.valrifen.tvhost

internal class HostSearchDismissAction(private val vm: TvHostViewModel) : () -> Unit {
    override fun invoke() = vm.dismissSearch()
}
