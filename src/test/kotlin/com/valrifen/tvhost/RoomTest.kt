package com.valrifen.tvhost

import androidx.compose.ui.test.onNodeWithContentDescription
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomTest : AppTest() {
    private val database = FirebaseDatabase.getInstance()

    private fun presence(code: String): Map<*, *>? {
        var value: Any? = null
        val reference = database.getReference("roomDisplayPresence/$code")
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value }
            override fun onCancelled(error: DatabaseError) = Unit
        }
        reference.addValueEventListener(listener)
        rule.waitForIdle()
        reference.removeEventListener(listener)
        return value as Map<*, *>?
    }

    private fun roomField(code: String, field: String) = docs("rooms").documents.first { it.id == code }.get(field)

    @Test fun createRoomShowsHostScreenAndStartsPresence() {
        val viewModel = hostRoom()
        val code = viewModel.state.value.roomCode
        assertEquals("active", roomField(code, "status"))
        assertEquals(viewModel.currentUserId, roomField(code, "displayOwnerUid"))
        rule.onNodeWithContentDescription("https://tvapp.example/join/$code").assertExists()
        waitFor("0 in the audience")
        assertEquals(1, presence(code)?.size)
    }

    @Test fun resumeTakesOverTheSavedRoom() {
        val code = hostRoom().state.value.roomCode
        firestore.collection("rooms").document(code).update(mapOf("displayOwnerUid" to "another-tv"))
        val viewModel = launch()
        click("Resume Room $code (active)")
        waitFor("Room $code")
        assertEquals(viewModel.currentUserId, roomField(code, "displayOwnerUid"))
        assertEquals(1, presence(code)?.size)
    }

    @Test fun closeRoomFromTheMenuAndFromLaunch() {
        val code = hostRoom().state.value.roomCode
        click("Menu")
        click("Close Room")
        waitFor("Close this room?")
        click("Cancel")
        gone("Close this room?")
        click("Menu")
        click("Close Room")
        click("Close Room")
        waitFor("Create Room")
        assertEquals("closed", roomField(code, "status"))
        assertNull(presence(code))
        gone("Resume Room")

        val second = hostRoom().state.value.roomCode
        launch()
        click("Close Saved Room")
        click("Close Room")
        gone("Close Saved Room")
        assertEquals("closed", roomField(second, "status"))
    }

    @Test fun presenceLeaseFollowsTheConnection() {
        val code = hostRoom().state.value.roomCode
        val first = presence(code)!!.keys
        database.goOffline()
        rule.waitForIdle()
        assertNull(presence(code))
        database.goOnline()
        rule.waitForIdle()
        val second = presence(code)!!.keys
        assertEquals(1, second.size)
        assertNotEquals(first, second)
    }
}
