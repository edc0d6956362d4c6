package com.valrifen.tvhost

/**
 * Create handler; each invocation calls vm.createHostSession().
 */
private class HostConnectionCreateAction(private val vm: TvHostViewModel) : () -> Unit {
    override fun invoke() = vm.createHostSession()
}
