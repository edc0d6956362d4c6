/*
 * Dismiss-request callback that forwards each invocation to dismissHostDialogs on the view model.
 */
package com.valrifen.tvhost

internal class HostConnectionDismissRequestAction(private val vm: TvHostViewModel) : () -> Unit {
    override fun invoke() = vm.dismissHostDialogs()
}
