package com.valrifen.tvhost

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

class NativeSearchAdBridge(
    private val onFilled: () -> Unit,
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun onFilled() {
        // JavaScript interface calls arrive off the main thread, so onFilled is posted to it.
        mainHandler.post(onFilled)
    }
}
