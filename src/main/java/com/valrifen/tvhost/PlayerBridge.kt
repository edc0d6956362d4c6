package com.valrifen.tvhost

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

import org.json.JSONObject

class PlayerBridge(
    private val onEnded: () -> Unit,
    private val onError: (Int) -> Unit,
    private val onProgress: (Double, Double) -> Unit,
    private val onReady: () -> Unit,
    private val onState: (Int) -> Unit,
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun postMessage(message: String) {
        // Parsed on the calling thread, so malformed JSON throws here and nothing gets posted.
        val payload = JSONObject(message)
        mainHandler.post {
            // Unknown or missing types are ignored; missing ints become 0 and missing doubles NaN.
            when (payload.optString("type")) {
                "ready" -> onReady()
                "state" -> onState(payload.optInt("state"))
                "progress" -> onProgress(payload.optDouble("current"), payload.optDouble("duration"))
                "error" -> onError(payload.optInt("code"))
                "ended" -> onEnded()
            }
        }
    }
}
