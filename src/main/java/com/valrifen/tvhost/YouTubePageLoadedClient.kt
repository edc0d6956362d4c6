package com.valrifen.tvhost

import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.MutableState

class YouTubePageLoadedClient(
    private val pageLoaded: MutableState<Boolean>,
) : WebViewClient() {
    override fun onPageFinished(
        view: WebView?,
        url: String?,
    ) {
        // Runs for every finished page load, and only ever sets the flag to true.
        updatePageLoaded(pageLoaded, true)
    }
}
