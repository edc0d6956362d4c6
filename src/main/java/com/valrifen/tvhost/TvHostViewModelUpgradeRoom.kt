/*
 * Rewrites a room document so the current user owns the display and hosting becomes claimable. The
 * host status, name and uid are carried over from the snapshot, and controllerLastSeenAt is
 * cleared.
 */
package com.valrifen.tvhost

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import kotlinx.coroutines.tasks.await

internal suspend fun TvHostViewModel.upgradeDisplayRoom(room: DocumentReference, snapshot: DocumentSnapshot) {
    try {
        room
            .update(
                mapOf(
                    "displayOwnerUid" to currentUserId,
                    "hostControlMode" to "claimable",
                    "hostStatus" to (snapshot.getString("hostStatus") ?: "none"),
                    "hostDisplayName" to (snapshot.getString("hostDisplayName") ?: ""),
                    "hostUid" to (snapshot.getString("hostUid") ?: ""),
                    "controllerLastSeenAt" to null,
                    "updatedAt" to FieldValue.serverTimestamp(),
                ),
            )
            .await()
    } finally {
        // The flag is reset whether or not the update succeeds; failures still propagate to the
        // caller.
        upgradingDisplayRoom = false
    }
}
