/*
 * Tests of the search panel opened from a hosted room: suggestions, paged results, blank and
 * misspelt queries, the wider search, adding a song and remote-key focus. open and search share
 * one path, through Create Room, the Search button and the query field. The last test switches on
 * the ad flag in config/tvApp before opening.
 */
package com.valrifen.tvhost

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.*
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SearchTest : AppTest() {
    private fun open() {
        hostRoom()
        click("Search")
        waitFor("Suggested Songs")
    }

    private fun search(query: String) {
        open()
        waitFor("Search karaoke songs").performTextInput(query)
        // With the panel open, Search matches more than once and click takes the last, the panel's
        // own button.
        click("Search")
    }

    @Test fun openShowsSuggestionsAndXCloses() {
        open()
        waitFor("My Way (Karaoke Version)")
        click("X")
        gone("Suggested Songs")
    }

    @Test fun resultsShowFiveAtATime() {
        search("karaoke")
        val list = rule.onAllNodes(hasScrollToNodeAction())[2] // after the screen's two lists
        list.performScrollToNode(hasText("+ More Results"))
        // Sweet Caroline lies beyond the first five results, so it must not exist until More
        // Results is clicked.
        gone("Sweet Caroline (Karaoke Version)")
        click("+ More Results")
        list.performScrollToNode(hasText("Sweet Caroline (Karaoke Version)"))
    }

    @Test fun blankQueryAndNoMatchTellTheUser() {
        search("")
        waitFor("Type a song or an artist to search.")
        // The same field takes a misspelt query, and the reply offers the closest title.
        waitFor("Search karaoke songs").performTextInput("bohemain rapsody")
        click("Search")
        waitFor("Did you mean \"Bohemian Rhapsody (Karaoke Version)\"?")
    }

    @Test fun widerSearchFindsOtherVideos() {
        search("my way")
        click("Not the results you expected? Search YouTube")
        waitFor("My Way (Live at the Garden)")
    }

    @Test fun addPutsTheSongInTheQueue() {
        search("shallow")
        click("Add")
        click("X")
        waitFor("Now playing: Shallow (Karaoke Version) (TV)")
    }

    @Test fun remoteKeysMoveBetweenFieldButtonsAndResults() {
        // Leaving touch mode lets key presses move focus as a TV remote would.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        search("my way")
        val field = waitFor("Search karaoke songs")
        // Every press focuses the field first, so each move starts from the field.
        fun press(key: Key) = field.performSemanticsAction(SemanticsActions.RequestFocus).performKeyInput { pressKey(key) }
        press(Key.DirectionDown)
        waitFor("Not the results you expected? Search YouTube").assertIsFocused()
        press(Key.DirectionRight)
        // Index 1 is the panel's Search button beside the field, not the screen's.
        rule.onAllNodesWithText("Search")[1].assertIsFocused()
        press(Key.Enter)
        waitFor("Done")
    }

    @Test fun adBannerShowsOnceFilled() {
        firestore.document("config/tvApp").set(mapOf("searchAdEnabled" to true))
        open()
        // onFilled is called on the bridge directly, and only afterwards may the Sponsored label
        // appear.
        webView<NativeSearchAdBridge>("NativeSearchAd").second.onFilled()
        waitFor("Sponsored")
    }
}
