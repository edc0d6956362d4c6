/*
 * Marks the room closed in Firestore and clears its host fields, then resets local state to the
 * launch screen. The generation number guards both ends: a call for an older room does nothing,
 * and the local reset is skipped if another room began while the update was awaited.
 */
package com.valrifen.tvhost

import com.google.firebase.firestore.FieldValue
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.tasks.await

internal suspend fun TvHostViewModel.closeRoomAsync(generation: Long, code: String) {
    if (generation != roomGeneration) return
    try {
        // If db is null the update is skipped and only the local reset runs.
        val closingRoom = db?.collection("rooms")?.document(code)
        closingRoom
            ?.update(
                mapOf(
                    "status" to "closed",
                    "endedAt" to FieldValue.serverTimestamp(),
                    "updatedAt" to FieldValue.serverTimestamp(),
                    "hostStatus" to "none",
                    "hostDisplayName" to "",
                    "hostUid" to "",
                    "controllerLastSeenAt" to null,
                    "displayFocusMode" to false,
                ),
            )
            ?.await()
    } catch (e: Exception) {
        // Closing the remote room is best effort; the local reset below runs regardless.
    } finally {
        if (generation != roomGeneration) return
        detachRoomListeners()
        clearRoom()
        _state.update {
            it.copy(
                screen = Screen.Launch,
                roomCode = "",
                savedRoomStatus = "offline",
                hostDisplayName = "",
                currentSong = null,
                queue = emptyList(),
                history = emptyList(),
                reactions = emptyList(),
                audienceCount = 0,
                isPlaying = false,
                displayFocusMode = false,
            )
        }
        // Stats restart last, once the room is fully torn down.
        startLiveStats()
    }
}
