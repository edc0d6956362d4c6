package com.valrifen.tvhost

internal class SingRoomAppBootAction(
    private val viewModel: TvHostViewModel,
) : () -> Unit {
    /**
     * Calls boot() on every invocation; this wrapper never guards against repeats.
     */
    override fun invoke() {
        viewModel.boot()
    }
}
