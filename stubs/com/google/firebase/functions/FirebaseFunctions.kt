// Stand-in for Cloud Functions for Firebase (no registry serves it): the app's two callables, run on
// the other stand-ins. searchSongs searches the song table below: karaoke tracks, or all when wider.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

class FirebaseFunctions private constructor() {
    fun getHttpsCallable(name: String) = HttpsCallableReference(name)

    companion object {
        private val shared by lazy { FirebaseFunctions() }
        @JvmStatic fun getInstance() = shared
    }
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException internal constructor(message: String, val code: Code) : Exception(message) {
    enum class Code { INVALID_ARGUMENT, NOT_FOUND, PERMISSION_DENIED, RESOURCE_EXHAUSTED, FAILED_PRECONDITION, UNAUTHENTICATED }
}

class HttpsCallableReference internal constructor(private val name: String) {
    /**
     * The task is already complete when returned; in the SDK the call task completes only when the
     * HTTPS request answers.
     */
    fun call(data: Any?): Task<HttpsCallableResult> = try {
        val input = data as? Map<*, *> ?: emptyMap<String, Any?>()
        // Here no call runs without a signed-in user; the SDK sends the request either way and
        // adds the user's token only when someone is signed in.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: fail(FirebaseFunctionsException.Code.UNAUTHENTICATED, "Sign in first.")
        Tasks.forResult(HttpsCallableResult(when (name) {
            "registerClientPresence" -> registerClientPresence(uid, input)
            "searchSongs" -> searchSongs(input["query"]?.toString().orEmpty().trim(), input["wider"] == true)
            else -> fail(FirebaseFunctionsException.Code.NOT_FOUND, "No function $name.")
        }))
    } catch (e: FirebaseFunctionsException) {
        Tasks.forException(e)
    }

    private fun fail(code: FirebaseFunctionsException.Code, message: String): Nothing = throw FirebaseFunctionsException(message, code)

    private fun registerClientPresence(uid: String, input: Map<*, *>): Map<String, Any?> {
        val connectionId = input["connectionId"].toString()
        val clientId = "$uid-${connectionId.take(8)}"
        FirebaseDatabase.getInstance().getReference("${input["root"]}/${input["roomCode"]}/$clientId")
            .setValue(mapOf("uid" to uid, "connectionId" to connectionId, "connectedAt" to System.currentTimeMillis()))
        return mapOf("clientId" to clientId)
    }

    // A blank query lists the suggestions; a query with no match suggests a title that starts alike.
    private fun searchSongs(query: String, wider: Boolean): Map<String, Any?> {
        val pool = SONGS.filter { wider || it.karaoke }
        val words = query.lowercase().split(' ').filter { it.isNotBlank() }
        val results = pool.filter { song -> words.all { "${song.title} ${song.channel}".lowercase().contains(it) } }
        val didYouMean = if (results.isEmpty()) pool.firstOrNull { it.title.startsWith(query.take(3), ignoreCase = true) }?.title.orEmpty() else ""
        return mapOf(
            "results" to results.map { mapOf("videoId" to it.videoId, "title" to it.title, "channel" to it.channel) },
            "source" to if (wider) "youtube" else "karaoke",
            "didYouMean" to didYouMean,
            "canSearchWider" to (!wider && words.isNotEmpty()),
        )
    }

    private class Entry(val videoId: String, val title: String, val channel: String, val karaoke: Boolean)

    private companion object {
        val SONGS = listOf(
            Entry("kar0000001", "My Way (Karaoke Version)", "Sing King", true),
            Entry("kar0000002", "Bohemian Rhapsody (Karaoke Version)", "Sing King", true),
            Entry("kar0000003", "Dancing Queen (Karaoke Version)", "KaraFun", true),
            Entry("kar0000005", "Shallow (Karaoke Version)", "Sing King", true),
            Entry("kar0000006", "Let It Go (Karaoke Version)", "KaraFun", true),
            Entry("kar0000007", "Sweet Caroline (Karaoke Version)", "KaraFun", true),
            Entry("vid0000001", "My Way (Live at the Garden)", "Concert Archive", false),
        )
    }
}
