/*
 * Keeps a room display's presence registered while the database connection is up. start clears any
 * earlier setup, builds a PresenceMaintainer from a lease factory and a retry rule, then feeds it
 * the ".info/connected" flag. Each lease calls the "registerClientPresence" function with its own
 * connection id and keeps the node path built from the returned clientId. It also arms removal of
 * that node on disconnect. The listener, reference and maintainer fields are the state that start
 * sets and stop clears.
 */
package com.valrifen.tvhost

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.tasks.await

class DisplayPresence(
    private val scope: CoroutineScope,
    private val functions: FirebaseFunctions,
    private val database: FirebaseDatabase,
) {
    private var listener: ValueEventListener? = null
    private var connected: DatabaseReference? = null
    private var maintainer: PresenceMaintainer? = null

    fun start(roomCode: String) {
        // Stopping first means a repeat start detaches the old listener and maintainer, so only
        // one listener feeds one maintainer.
        stop()
        val maintainer = PresenceMaintainer(
            scope = scope,
            newLease = { newLease(roomCode) },
            // Only errors outside this set are worth retrying
            retryable = { error ->
                error !is FirebaseFunctionsException || error.code !in setOf(
                    FirebaseFunctionsException.Code.UNAUTHENTICATED,
                    FirebaseFunctionsException.Code.PERMISSION_DENIED,
                    FirebaseFunctionsException.Code.INVALID_ARGUMENT,
                    FirebaseFunctionsException.Code.FAILED_PRECONDITION,
                    FirebaseFunctionsException.Code.RESOURCE_EXHAUSTED,
                )
            },
        )
        this.maintainer = maintainer
        val reference = database.getReference(".info/connected")
        val presenceListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Only an exact true counts as connected; a null or non-boolean value is treated
                // as disconnected.
                maintainer.setConnected(snapshot.getValue(Boolean::class.java) == true)
            }

            override fun onCancelled(error: DatabaseError) {
                // A cancelled listener is reported as a lost connection.
                maintainer.setConnected(false)
            }
        }
        connected = reference
        listener = presenceListener
        reference.addValueEventListener(presenceListener)
    }

    private fun newLease(roomCode: String): PresenceLease {
        // Each lease has one connection id, so every renew of that lease sends the same id.
        val connectionId = UUID.randomUUID().toString()
        return object : PresenceLease {
            // Stays null until a renew succeeds; remove does nothing before then.
            var node: DatabaseReference? = null
            override suspend fun renew() {
                // The registration call runs to completion or to its 35-second timeout even if the
                // calling coroutine is cancelled.
                withContext(NonCancellable) {
                    try {
                        withTimeout(35_000L) {
                            val result = functions.getHttpsCallable("registerClientPresence")
                                .call(mapOf(
                                    "root" to "roomDisplayPresence",
                                    "roomCode" to roomCode,
                                    "connectionId" to connectionId,
                                ))
                                .await()
                            @Suppress("UNCHECKED_CAST")
                            val data = result.data as? Map<String, Any?>
                            // A missing result, a non-map result and an absent clientId all become
                            // an empty string, which the check rejects with IllegalStateException.
                            val clientId = data?.get("clientId")?.toString().orEmpty()
                            check(clientId.isNotBlank()) { "Missing presence identity" }
                            node = database.getReference("roomDisplayPresence/$roomCode/$clientId")
                        }
                    } catch (timeout: TimeoutCancellationException) {
                        // Rewrapping turns the timeout from a cancellation into an ordinary
                        // failure for the caller to handle.
                        throw IllegalStateException("Presence registration timed out", timeout)
                    }
                }
                // Arms server-side removal of the registered node if the connection drops; this
                // step runs outside NonCancellable.
                node?.onDisconnect()?.removeValue()?.await()
            }

            override fun remove() {
                val current = node ?: return
                // The on-disconnect hook is cancelled only after the removal succeeds; if removal
                // fails, the hook stays armed.
                current.removeValue().addOnSuccessListener {
                    current.onDisconnect().cancel()
                }
            }
        }
    }

    fun stop() {
        // The fields are cleared even when no listener was attached.
        listener?.let { connected?.removeEventListener(it) }
        listener = null
        connected = null
        maintainer?.stop()
        maintainer = null
    }

}
