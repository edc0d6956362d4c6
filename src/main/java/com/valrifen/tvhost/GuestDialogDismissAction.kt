/*
 * Guest dialog dismiss callback that forwards each invocation to the view model's dismissDialogs.
 */
package com.valrifen.tvhost

internal class GuestDialogDismissAction(private val vm: TvHostViewModel) : () -> Unit {
    override fun invoke() = vm.dismissDialogs()
}
