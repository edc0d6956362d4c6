/*
 * Tests of the player screen. playTwoSongs hosts a room, queues two songs, finds the WebView that
 * exposes the TvPlayer bridge and reports its page as finished. Commands the app sends to the page
 * are checked against the last JavaScript the WebView evaluated, and replies from the page are
 * simulated by posting JSON strings into the bridge. The tests then drive the screen by clicks,
 * remote keys and touches, and read the results from the view model, Firestore and the UI.
 */
package com.valrifen.tvhost

import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import org.junit.Assert.*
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

    /** A room whose queue holds two songs, with the player page loaded. */
    private fun playTwoSongs() {
        viewModel = hostRoom()
        add("queue", viewModel, "title" to "First Song", "videoId" to "vid1")
        // Only the second song sets addedBy, so the first shows with the Guest label.
        add("queue", viewModel, "title" to "Second Song", "videoId" to "vid2", "addedBy" to "Ana")
        webView<PlayerBridge>("TvPlayer").let { (view, playerBridge) -> page = view; bridge = playerBridge }
        // The page-finished callback is invoked directly with the last loaded URL, so the app
        // treats the page as ready and sends its first command.
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl)
        rule.waitForIdle()
    }

    /**
     * Only the most recently evaluated script is checked, so each call must follow straight after
     * the action that sends the command.
     */
    private fun sent(command: String) = assertTrue(shadowOf(page).lastEvaluatedJavascript.contains(command))

    private fun post(message: String) = bridge.postMessage(message).also { rule.waitForIdle() }

    /**
     * Taps the root at (300, 200), the pointer activity the tests use to bring hidden controls
     * back.
     */
    private fun reveal() = rule.onAllNodes(isRoot())[0].performTouchInput { down(Offset(300f, 200f)); up() }

    @Test fun queueShowsNowPlayingAndUpNext() {
        playTwoSongs()
        waitFor("Now playing: First Song (Guest)")
        waitFor("1. Second Song (Ana)")
    }

    @Test fun loadedPageGetsCommandsAndReportsBack() {
        playTwoSongs()
        sent("{\"type\":\"load\",\"videoId\":\"vid1\"")
        // 30 and 180 seconds are shown as 0:30 / 3:00.
        post("""{"type":"progress","current":30,"duration":180}""")
        waitFor("0:30 / 3:00")
        post("""{"type":"state","state":1}""")
        click("Pause")
        sent("\"pause\"")
        // An ended report moves the queue on, and the page is then told to load vid2.
        post("""{"type":"ended"}""")
        waitFor("Now playing: Second Song (Ana)")
        sent("vid2")
    }

    @Test fun nextMovesTheSongToHistory() {
        playTwoSongs()
        click("Next")
        waitFor("Now playing: Second Song (Ana)")
        val played = viewModel.state.value.history.single()
        assertTrue(played.title == "First Song" && played.playedAt.isNotBlank())
        // The played song's queue document is deleted, not just marked.
        assertNull(firestore.docs["${room(viewModel).path}/queue/${played.queueItemId}"])
    }

    @Test fun fullscreenShowsThePlayerAlone() {
        playTwoSongs()
        click("Fullscreen")
        gone("Up Next")
        reveal() // taps are the player's alone now: the remote's Enter clicks
        // The click goes through semantics, since a tap would now reach the player.
        waitFor("Exit Fullscreen").performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Up Next")
        // displayFocusMode written by another client also switches to the player-only view.
        room(viewModel).update(mapOf("displayFocusMode" to true))
        gone("Up Next")
    }

    @Test fun progressBarSeeksByKeysAndTouch() {
        playTwoSongs()
        post("""{"type":"progress","current":30,"duration":200}""")
        val bar = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
        // With 30 of 200 seconds played, a right press before Enter must leave the position alone.
        bar.performSemanticsAction(SemanticsActions.RequestFocus).performKeyInput { pressKey(Key.DirectionRight) }
        assertEquals(30.0, viewModel.state.value.playerProgress, 0.0) // not seeking yet
        // Enter starts seeking; one right press then moves 30 s to 40 s, a 10 s step, and sends
        // that position to the page.
        bar.performKeyInput { pressKey(Key.Enter); pressKey(Key.DirectionRight) }
        sent("\"positionSeconds\":40")
        // A tap at a quarter of the bar's width seeks to 50 s, a quarter of 200, within half a
        // second.
        bar.performTouchInput { down(Offset(width / 4f, centerY)); up() }
        assertEquals(50.0, viewModel.state.value.playerProgress, 0.5)
    }

    @Test fun controlsHideAndPointerRevealsThem() {
        playTwoSongs()
        // Five seconds on the Compose clock with no input hides the controls.
        rule.mainClock.advanceTimeBy(5_000)
        gone("Stop")
        reveal()
        waitFor("Stop")
    }
}
