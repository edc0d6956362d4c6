package com.valrifen.tvhost

import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PlayerTest : AppTest() {
    private lateinit var viewModel: TvHostViewModel
    private lateinit var page: WebView
    private lateinit var bridge: PlayerBridge

    private fun playTwoSongs() {
        viewModel = hostRoom()
        add("queue", viewModel, "title" to "First Song", "videoId" to "vid1")
        add("queue", viewModel, "title" to "Second Song", "videoId" to "vid2", "addedBy" to "Ana")
        webView<PlayerBridge>("TvPlayer").let { (view, playerBridge) -> page = view; bridge = playerBridge }
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl)
        rule.waitForIdle()
    }

    private fun lastCommand() = shadowOf(page).lastEvaluatedJavascript

    private fun post(message: String) {
        bridge.postMessage(message)
        rule.waitForIdle()
    }

    private fun reveal() = rule.onAllNodes(isRoot())[0].performTouchInput { down(Offset(300f, 200f)); up() }

    @Test fun queueShowsNowPlayingAndUpNext() {
        playTwoSongs()
        waitFor("Now playing: First Song (Guest)")
        waitFor("1. Second Song")
        assertEquals(listOf("First Song", "Second Song"), viewModel.state.value.queue.map { it.title })
    }

    @Test fun loadedPageGetsCommandsAndReportsBack() {
        playTwoSongs()
        assertTrue(lastCommand(), lastCommand().contains("\"type\":\"load\"") && lastCommand().contains("vid1"))
        post("""{"type":"progress","current":30,"duration":180}""")
        waitFor("0:30 / 3:00")
        post("""{"type":"state","state":1}""")
        click("Pause")
        assertTrue(lastCommand().contains("\"type\":\"pause\""))
        post("""{"type":"ended"}""")
        waitFor("Now playing: Second Song (Ana)")
        assertTrue(lastCommand().contains("vid2"))
    }

    @Test fun nextMovesTheSongToHistory() {
        playTwoSongs()
        click("Next")
        waitFor("Now playing: Second Song (Ana)")
        assertEquals("First Song", viewModel.state.value.history.single().title)
        assertTrue(viewModel.state.value.history.single().playedAt.isNotBlank())
        assertEquals(listOf("vid2"), docs("rooms/${viewModel.state.value.roomCode}/queue").documents.map { it.getString("videoId") })
    }

    @Test fun fullscreenShowsThePlayerAlone() {
        playTwoSongs()
        click("Fullscreen")
        gone("Up Next")
        reveal() // taps are the player's alone now: the remote's Enter clicks
        waitFor("Exit Fullscreen").performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Up Next")
        room(viewModel).update(mapOf("displayFocusMode" to true))
        gone("Up Next")
    }

    @Test fun progressBarSeeksByKeysAndTouch() {
        playTwoSongs()
        post("""{"type":"progress","current":30,"duration":200}""")
        val bar = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        bar.performSemanticsAction(SemanticsActions.RequestFocus)
        bar.performKeyInput { pressKey(Key.DirectionRight) }
        assertEquals(30.0, viewModel.state.value.playerProgress, 0.0) // not seeking yet
        bar.performKeyInput { pressKey(Key.Enter); pressKey(Key.DirectionRight) }
        assertTrue(lastCommand().contains("\"positionSeconds\":40"))
        bar.performTouchInput { down(Offset(width / 4f, centerY)); up() }
        assertEquals(50.0, viewModel.state.value.playerProgress, 0.5)
    }

    @Test fun controlsHideAndPointerRevealsThem() {
        playTwoSongs()
        rule.mainClock.advanceTimeBy(5_000)
        gone("Stop")
        reveal()
        waitFor("Stop")
    }
}
