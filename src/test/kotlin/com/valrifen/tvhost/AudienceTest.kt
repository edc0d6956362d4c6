/*
 * Tests of the room's audience features: the guest list, the host phone connection, the activity
 * feed and reactions. Each test hosts a room, writes guest or room documents or feed entries
 * straight into Firestore, and checks that the UI and view model follow. Where the app writes
 * back, field reads the stored value by path.
 */
package com.valrifen.tvhost

import androidx.compose.ui.test.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudienceTest : AppTest() {
    /**
     * Reads one field of a stored document by its full path; null if no document is stored there.
     */
    private fun field(path: String, name: String) = firestore.docs[path]?.get(name)

    @Test fun guestsListLiveAndRemoveOrBan() {
        val viewModel = hostRoom()
        listOf("a" to "Ana", "b" to "Ben").forEach { (id, name) -> room(viewModel).collection("guests").document(id).set(mapOf("displayName" to name, "status" to "active")) }
        click("Menu")
        click("Guests (2)")
        click("Remove") // Ben
        waitFor("1 in the audience")
        // Index 0 takes the first Ban node, where waitFor would return the last.
        rule.onAllNodesWithText("Ban")[0].performClick()
        waitFor("banned")
        // Ben was removed, not banned, and Ana's ban does not change his status.
        assertEquals("removed", field("${room(viewModel).path}/guests/b", "status"))
        click("Close")
        gone("Ana")
    }

    @Test fun connectAsHostShowsTheSessionAndTheClaimingPhone() {
        val viewModel = hostRoom()
        click("Menu")
        // Offline Firestore makes the first session request fail, so the error and Try Again path
        // is covered before the success.
        firestore.disableNetwork()
        click("Connect as Host")
        waitFor("client is offline", substring = true)
        firestore.enableNetwork()
        click("Try Again")
        val session = viewModel.state.value.hostSessionId
        assertEquals(viewModel.state.value.roomCode, field("hostSessions/$session", "roomCode"))
        // The join address for this session is exposed as a content description on the screen.
        rule.onNodeWithContentDescription("https://tvapp.example/host/$session").assertExists()
        click("Cancel")
        room(viewModel).update(mapOf("hostStatus" to "connected", "hostDisplayName" to "Ana"))
        waitFor("Host: Ana")
    }

    @Test fun removeConnectedHost() {
        val viewModel = hostRoom()
        room(viewModel).update(mapOf("hostStatus" to "connected", "hostDisplayName" to "Ana", "hostUid" to "phone"))
        click("Menu")
        click("Connected Host: Ana")
        click("Remove Host")
        gone("Host: Ana")
        // Removing the host leaves hostUid as an empty string rather than deleting the field.
        assertEquals("", field(room(viewModel).path, "hostUid"))
    }

    @Test fun activityShowsNewestFirst() {
        val viewModel = hostRoom()
        add("activity", viewModel, "message" to "Ana joined")
        add("activity", viewModel, "message" to "Ben joined")
        waitFor("Ben joined")
        // add sleeps between the writes, so the createdAt values differ and the newest-first order
        // is defined.
        assertEquals(listOf("Ben joined", "Ana joined"), viewModel.state.value.activity.map { it.message })
    }

    @Test fun reactionsCountFloatAndLeave() {
        val viewModel = hostRoom()
        add("reactions", viewModel, "emoji" to "🎉")
        add("reactions", viewModel, "emoji" to "👏")
        waitFor("♥ 2")
        waitFor("👏")
        // Eight seconds of looper time lets the floating reaction expire and leave the screen.
        idleFor(8_000)
        gone("👏")
    }
}
