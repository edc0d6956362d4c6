package com.valrifen.tvhost

import android.app.Application
import android.content.res.Resources
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BootTest : AppTest() {
    @Test fun bootsToLaunch() {
        firestore.document("stats/live").set(mapOf("onlineUsers" to 12))
        val viewModel = launch()
        waitFor("Create Room")
        waitFor("12 singing online now")
        assertEquals(Screen.Launch, viewModel.state.value.screen)
        // Live stats follow the document.
        firestore.document("stats/live").set(mapOf("onlineUsers" to 13))
        waitFor("13 singing online now")
    }

    @Test fun failedBootShowsErrorAndTriesAgain() {
        firestore.disableNetwork()
        try {
            launch()
            waitFor("client is offline", substring = true)
        } finally {
            firestore.enableNetwork()
        }
        click("Try Again")
        waitFor("Create Room")
    }

    @Test @Config(application = BlankApiKeyApp::class)
    fun blankConfigKeyShowsSetup() {
        launch()
        waitFor("Missing: google_api_key", substring = true)
    }

    class BlankApiKeyApp : Application() {
        override fun getResources(): Resources = super.getResources().let { base ->
            @Suppress("DEPRECATION")
            object : Resources(base.assets, base.displayMetrics, base.configuration) {
                override fun getString(id: Int) = if (id == R.string.google_api_key) "" else super.getString(id)
            }
        }
    }
}
