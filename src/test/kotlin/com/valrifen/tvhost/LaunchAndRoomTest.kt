/*
 * Tests of start-up, room creation, resume and close, and the display presence kept in the
 * Realtime Database. The UI tests check Firestore room fields and the presence node after each
 * step, while the boot tests change the network, the live stats or a string resource before
 * launch. The last two tests run PresenceMaintainer alone, with a scripted Lease and runTest
 * virtual time, showing its retry schedule and when it gives the lease up.
 */
package com.valrifen.tvhost

import android.app.Application
import android.content.res.Resources
import androidx.compose.ui.test.onNodeWithContentDescription
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalCoroutinesApi::class)
class LaunchAndRoomTest : AppTest() {
    private val database = FirebaseDatabase.getInstance()

    /**
     * The presence node of a room as a map of entries, or null once no entry remains.
     */
    private fun presence(code: String) = database.read("roomDisplayPresence/$code") as Map<*, *>?

    private fun roomField(code: String, field: String) = firestore.docs["rooms/$code"]?.get(field)

    @Test fun createRoomShowsHostScreenAndStartsPresence() {
        val viewModel = hostRoom()
        val code = viewModel.state.value.roomCode
        assertEquals("active", roomField(code, "status"))
        assertEquals(viewModel.currentUserId, roomField(code, "displayOwnerUid"))
        rule.onNodeWithContentDescription("https://tvapp.example/join/$code").assertExists()
        assertEquals(1, presence(code)?.size)
    }

    @Test fun resumeTakesOverTheSavedRoom() {
        val code = hostRoom().state.value.roomCode
        // Giving the room another owner lets the test check that resuming claims it back.
        firestore.document("rooms/$code").update(mapOf("displayOwnerUid" to "another-tv"))
        // A second launch offers the saved room on the launch screen as Resume Room.
        val viewModel = launch()
        click("Resume Room $code (active)")
        waitFor("Room $code")
        assertEquals(viewModel.currentUserId, roomField(code, "displayOwnerUid"))
    }

    @Test fun closeRoomFromTheMenuAndFromLaunch() {
        val code = hostRoom().state.value.roomCode
        click("Menu")
        click("Close Room")
        // The first pass cancels the confirmation, and the room must stay open until the second
        // pass confirms.
        click("Cancel")
        gone("Close this room?")
        click("Menu")
        click("Close Room")
        // Here two nodes read Close Room, the menu item and the dialog button; click takes the
        // last, the dialog's.
        click("Close Room")
        waitFor("Create Room")
        assertEquals("closed", roomField(code, "status"))
        // Closing also removes the room's presence node.
        assertNull(presence(code))
        gone("Resume Room")

        // The second room is left by relaunching, so it is closed from the launch screen without
        // being entered.
        val second = hostRoom().state.value.roomCode
        launch()
        click("Close Saved Room")
        click("Close Room")
        gone("Close Saved Room")
        assertEquals("closed", roomField(second, "status"))
    }

    @Test fun presenceLeaseFollowsTheConnection() {
        val code = hostRoom().state.value.roomCode
        // The keys before disconnecting; after reconnecting, a fresh entry must be written rather
        // than the old one restored.
        val first = presence(code)!!.keys
        database.goOffline()
        rule.waitForIdle()
        assertNull(presence(code))
        database.goOnline()
        rule.waitForIdle()
        assertEquals(1, presence(code)!!.size)
        assertNotEquals(first, presence(code)!!.keys)
    }

    @Test fun bootsToLaunch() {
        // Written before launch; the later write of 13 checks that the stats listener stays
        // attached.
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
        // Starting offline makes the boot fail, and Try Again must retry it once the network is
        // back.
        firestore.disableNetwork()
        launch()
        waitFor("client is offline", substring = true)
        firestore.enableNetwork()
        click("Try Again")
        waitFor("Create Room")
    }

    @Test @Config(application = BlankApiKeyApp::class)
    fun blankConfigKeyShowsSetup() {
        launch()
        waitFor("Missing: google_api_key", substring = true)
    }

    /**
     * Its resources return an empty string for google_api_key and the usual value for every other
     * id.
     */
    class BlankApiKeyApp : Application() {
        override fun getResources(): Resources = super.getResources().let { base ->
            @Suppress("DEPRECATION")
            object : Resources(base.assets, base.displayMetrics, base.configuration) {
                override fun getString(id: Int) = if (id == R.string.google_api_key) "" else super.getString(id)
            }
        }
    }

    /**
     * Throws error from the first failures calls to renew and succeeds afterwards, counting
     * renewals and removals.
     */
    private class Lease(val failures: Int, val error: Exception) : PresenceLease {
        var renewals = 0
        var removals = 0
        /**
         * The counter goes up before the check, so with failures = 2 the first two calls throw and
         * the third returns.
         */
        override suspend fun renew() = if (++renewals <= failures) throw error else Unit
        override fun remove() { removals++ }
    }

    /**
     * Runs the maintainer in backgroundScope, hands it the same lease each time and passes a
     * predicate that accepts only IllegalStateException, then reports the connection as up.
     */
    private fun TestScope.maintain(lease: Lease) =
        PresenceMaintainer(backgroundScope, { lease }, { it is IllegalStateException }).setConnected(true)

    @Test fun retriesTransientErrorsWithBackoffThenRenewsEveryMinute() = runTest {
        val lease = Lease(failures = 2, error = IllegalStateException("timed out"))
        maintain(lease)
        // Tries at 0 s, 5 s and 15 s; the third succeeds and the next renewal comes a minute later.
        listOf(1 to 1L, 2 to 5_000L, 3 to 10_000L, 3 to 59_000L, 4 to 2_000L).forEach { (renewals, wait) ->
            advanceTimeBy(wait)
            // The waits add up: checks fall at 1 ms, 5.001 s, 15.001 s, 74.001 s and 76.001 s, so
            // the renewal due at 75 s, a minute after the success at 15 s, is the fourth.
            assertEquals(renewals, lease.renewals)
        }
    }

    @Test fun givesUpOnOtherErrorsAndRemovesTheLease() = runTest {
        val lease = Lease(failures = 1, error = IllegalArgumentException("denied"))
        maintain(lease)
        advanceTimeBy(120_000)
        // One failed renewal, no further try in two minutes, and the lease removed exactly once.
        assertEquals(1 to 1, lease.renewals to lease.removals)
    }
}
