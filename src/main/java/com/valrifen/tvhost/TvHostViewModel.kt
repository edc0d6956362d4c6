package com.valrifen.tvhost

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.*
import com.google.firebase.functions.FirebaseFunctions
import java.time.Instant
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class TvHostViewModel(application: Application) : AndroidViewModel(application) {
    internal val _state = MutableStateFlow(TvState())
    val state: StateFlow<TvState> = _state.asStateFlow()

    internal var roomGeneration = 0L
    internal var db: FirebaseFirestore? = null
    internal var currentUserId = ""
    internal var upgradingDisplayRoom = false

    private val prefs = application.getSharedPreferences("tvhost", Context.MODE_PRIVATE)
    private val functions = FirebaseFunctions.getInstance()
    private val presence = DisplayPresence(viewModelScope, functions, FirebaseDatabase.getInstance())
    private val roomListeners = mutableListOf<ListenerRegistration>()
    private var liveStats: ListenerRegistration? = null

    fun boot() {
        _state.value = TvState()
        viewModelScope.launch {
            val app = getApplication<Application>()
            val missing = listOf(R.string.google_app_id, R.string.google_api_key, R.string.project_id)
                .filter { app.getString(it).isBlank() }.map(app.resources::getResourceEntryName)
            if (missing.isNotEmpty()) {
                _state.update { it.copy(screen = Screen.Setup, missingConfig = missing) }
                return@launch
            }
            try {
                currentUserId = FirebaseAuth.getInstance().signInAnonymously().await().user?.uid.orEmpty()
                val firestore = FirebaseFirestore.getInstance().also { db = it }
                val config = firestore.document("config/tvApp").get().await()
                val minimum = config.getString("minimumVersion").orEmpty()
                _state.update {
                    it.copy(
                        updateMinimumVersion = minimum, updateLatestVersion = config.getString("latestVersion").orEmpty(),
                        updateUrl = config.getString("updateUrl") ?: it.updateUrl, searchAdEnabled = config.getBoolean("searchAdEnabled") == true,
                    )
                }
                if (minimum.isNotBlank() && compareVersions(_state.value.updateCurrentVersion, minimum) < 0) throw VersionBlockedException()
                val saved = prefs.getString(SAVED_ROOM, "").orEmpty()
                val status = if (saved.isBlank()) null else firestore.collection("rooms").document(saved).get().await().getString("status")
                _state.update { it.copy(screen = Screen.Launch, savedRoomCode = saved, savedRoomStatus = status ?: "offline") }
                startLiveStats()
            } catch (e: VersionBlockedException) {
                _state.update { it.copy(screen = Screen.UpdateRequired) }
            } catch (e: Exception) {
                showError(e)
            }
        }
    }

    private fun showError(e: Exception) = _state.update { it.copy(screen = Screen.Error, message = e.message ?: e.toString()) }

    fun startLiveStats() {
        liveStats?.remove()
        liveStats = db?.document("stats/live")?.addSnapshotListener { snapshot, _ ->
            _state.update { it.copy(onlineUsers = snapshot?.getLong("onlineUsers")) }
        }
    }

    fun createRoom() {
        val firestore = db ?: return
        val code = (1..6).map { ROOM_CODE_CHARS.random() }.joinToString("")
        viewModelScope.launch {
            try {
                firestore.collection("rooms").document(code).set(
                    mapOf(
                        "status" to "active", "displayOwnerUid" to currentUserId, "hostControlMode" to "claimable", "hostStatus" to "none",
                        "hostDisplayName" to "", "hostUid" to "", "controllerLastSeenAt" to null, "displayFocusMode" to false,
                        "createdAt" to FieldValue.serverTimestamp(), "updatedAt" to FieldValue.serverTimestamp(),
                    ),
                ).await()
                enterRoom(code)
            } catch (e: Exception) {
                showError(e)
            }
        }
    }

    fun resumeRoom() {
        val code = _state.value.savedRoomCode
        val room = db?.collection("rooms")?.document(code) ?: return
        if (code.isBlank() || upgradingDisplayRoom) return
        viewModelScope.launch {
            try {
                val snapshot = room.get().await()
                if (snapshot.getString("displayOwnerUid") != currentUserId) {
                    upgradingDisplayRoom = true
                    upgradeDisplayRoom(room, snapshot)
                }
                enterRoom(code)
            } catch (e: Exception) {
                showError(e)
            }
        }
    }

    private fun enterRoom(code: String) {
        detachRoomListeners()
        roomGeneration++
        prefs.edit().putString(SAVED_ROOM, code).apply()
        _state.update { it.copy(screen = Screen.Host, roomCode = code, savedRoomCode = code, savedRoomStatus = "active") }
        val room = roomRef() ?: return
        roomListeners += room.addSnapshotListener { snapshot, _ -> snapshot?.let(::applyRoom) }
        roomListeners += room.collection("queue").orderBy("createdAt").addSnapshotListener { snapshot, _ -> snapshot?.let(::applyQueue) }
        roomListeners += room.collection("guests").addSnapshotListener { snapshot, _ ->
            val guests = snapshot?.documents.orEmpty().map { Guest(it.id, it.getString("displayName") ?: "Guest", it.getString("status") ?: "active") }
            _state.update { it.copy(guests = guests, audienceCount = guests.count { guest -> guest.status == "active" }) }
        }
        roomListeners += room.collection("activity").orderBy("createdAt", Query.Direction.DESCENDING).addSnapshotListener { snapshot, _ ->
            val activity = snapshot?.documents.orEmpty().map { ActivityItem(it.id, it.getString("message").orEmpty(), it.getString("type").orEmpty()) }
            _state.update { it.copy(activity = activity) }
        }
        var firstReactions = true
        roomListeners += room.collection("reactions").addSnapshotListener { snapshot, _ ->
            // The first snapshot holds the reactions sent before the room opened here.
            if (snapshot != null && !firstReactions) addReactions(snapshot)
            firstReactions = false
        }
        presence.start(code)
    }

    private fun roomRef(): DocumentReference? = db?.collection("rooms")?.document(_state.value.roomCode)

    private fun applyRoom(room: DocumentSnapshot) = _state.update {
        it.copy(
            hostStatus = room.getString("hostStatus") ?: "none",
            hostDisplayName = room.getString("hostDisplayName").orEmpty(),
            displayFocusMode = room.getBoolean("displayFocusMode") == true,
            savedRoomStatus = room.getString("status") ?: it.savedRoomStatus,
        )
    }

    private fun applyQueue(snapshot: QuerySnapshot) {
        val queue = snapshot.documents.map { doc -> songOf(doc.id) { doc.getString(it) } }
        val next = queue.firstOrNull()
        val previous = _state.value.currentSong
        _state.update {
            it.copy(
                queue = queue,
                currentSong = next,
                playerCommand = when {
                    next != null && next.queueItemId != previous?.queueItemId -> PlayerCommand(type = "load", videoId = next.videoId)
                    next == null && previous != null -> PlayerCommand(type = "stop")
                    else -> it.playerCommand
                },
            )
        }
    }

    private fun addReactions(snapshot: QuerySnapshot) {
        val added = snapshot.documentChanges.filter { it.type == DocumentChange.Type.ADDED }.sortedWith(CreatedAtComparator())
        if (added.isEmpty()) return
        val particles = added.mapIndexed { index, change ->
            ReactionItem(change.document.id, change.document.getString("emoji") ?: "❤", (index * 100L).coerceAtMost(500L))
        }
        _state.update { it.copy(reactions = it.reactions + particles, heartCount = it.heartCount + particles.size) }
        viewModelScope.launch { removeParticlesAfterDelay(particles, particles.map { it.id }.toSet()) }
    }

    fun detachRoomListeners() {
        roomListeners.forEach { it.remove() }
        roomListeners.clear()
        presence.stop()
    }

    fun clearRoom() {
        prefs.edit().remove(SAVED_ROOM).apply()
        _state.update { it.copy(savedRoomCode = "") }
    }

    fun toggleMenu() = _state.update { it.copy(showMenu = !it.showMenu) }

    fun dismissDialogs() = _state.update { it.copy(showMenu = false, showGuests = false, showCloseConfirm = false) }

    fun requestCloseSavedRoom() = _state.update { it.copy(showMenu = false, showCloseConfirm = true) }

    fun closeRoom() {
        val code = _state.value.roomCode.ifBlank { _state.value.savedRoomCode }
        _state.update { it.copy(showCloseConfirm = false) }
        viewModelScope.launch { closeRoomAsync(roomGeneration, code) }
    }

    fun openGuests() = _state.update { it.copy(showMenu = false, showGuests = true) }

    fun removeGuest(guest: Guest) = setGuestStatus(guest, "removed")

    fun banGuest(guest: Guest) = setGuestStatus(guest, "banned")

    private fun setGuestStatus(guest: Guest, status: String) {
        roomRef()?.collection("guests")?.document(guest.id)?.update(mapOf("status" to status, "updatedAt" to FieldValue.serverTimestamp()))
    }

    fun createHostSession() {
        _state.update { it.copy(showMenu = false, showHostConnect = true, hostSessionId = "", hostConnectError = "") }
        val firestore = db ?: return
        viewModelScope.launch {
            try {
                val session = firestore.collection("hostSessions").add(
                    mapOf("roomCode" to _state.value.roomCode, "displayUid" to currentUserId, "createdAt" to FieldValue.serverTimestamp()),
                ).await()
                _state.update { it.copy(hostSessionId = session.id) }
            } catch (e: Exception) {
                _state.update { it.copy(hostConnectError = e.message ?: "The host session could not be created.") }
            }
        }
    }

    fun openHostManager() = _state.update { it.copy(showMenu = false, showHostManager = true) }

    fun dismissHostDialogs() = _state.update { it.copy(showHostConnect = false, showHostManager = false) }

    fun removeConnectedHost() {
        _state.update { it.copy(showHostManager = false) }
        roomRef()?.update(
            mapOf("hostStatus" to "none", "hostDisplayName" to "", "hostUid" to "", "controllerLastSeenAt" to null, "updatedAt" to FieldValue.serverTimestamp()),
        )
    }

    fun openSearch() {
        _state.update { it.copy(showSearch = true, searchError = "", searchSuggestionsLoading = true) }
        viewModelScope.launch {
            val suggestions = runCatching { songsOf(searchSongs("", false)) }.getOrDefault(emptyList())
            _state.update { it.copy(searchSuggestions = suggestions, searchSuggestionsLoading = false) }
        }
    }

    fun updateSearchQuery(query: String) = _state.update { it.copy(searchQuery = query) }

    fun search(wider: Boolean = false) {
        val query = _state.value.searchQuery.trim()
        if (query.isBlank()) {
            _state.update { it.copy(searchError = "Type a song or an artist to search.") }
            return
        }
        _state.update { it.copy(searchLoading = true, searchError = "", searchVisibleCount = 5) }
        viewModelScope.launch {
            try {
                val data = searchSongs(query, wider)
                _state.update {
                    it.copy(
                        searchLoading = false, searchResults = songsOf(data), searchSource = data["source"].toString(),
                        searchDidYouMean = data["didYouMean"]?.toString().orEmpty(), searchCanSearchWider = data["canSearchWider"] == true,
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(searchLoading = false, searchError = e.message ?: "Search failed.") }
            }
        }
    }

    private suspend fun searchSongs(query: String, wider: Boolean): Map<*, *> =
        functions.getHttpsCallable("searchSongs").call(mapOf("query" to query, "wider" to wider)).await().data as Map<*, *>

    private fun songsOf(data: Map<*, *>) = (data["results"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { song -> songOf("") { song[it]?.toString() } }

    fun showMoreSearchResults() = _state.update { it.copy(searchVisibleCount = it.searchVisibleCount + 5) }

    fun addSearchSong(song: Song) {
        val queue = roomRef()?.collection("queue") ?: return
        _state.update { it.copy(searchAddingVideoId = song.videoId) }
        viewModelScope.launch {
            try {
                queue.add(
                    mapOf(
                        "title" to song.title, "videoId" to song.videoId, "channel" to song.channel, "thumbnailUrl" to song.thumbnailUrl,
                        "url" to song.url, "addedBy" to "TV", "addedByUid" to currentUserId, "createdAt" to FieldValue.serverTimestamp(),
                    ),
                ).await()
            } catch (e: Exception) {
                _state.update { it.copy(searchError = e.message ?: "The song could not be added.") }
            } finally {
                _state.update { it.copy(searchAddingVideoId = "") }
            }
        }
    }

    fun dismissSearch() = _state.update { it.copy(showSearch = false) }

    fun onPlayerControl(icon: PlayerControlIcon) {
        when (icon) {
            PlayerControlIcon.Play -> sendPlayer("play")
            PlayerControlIcon.Pause -> sendPlayer("pause")
            PlayerControlIcon.Stop -> sendPlayer("stop")
            PlayerControlIcon.Next -> finishCurrentSong()
            PlayerControlIcon.Fullscreen -> _state.update { it.copy(isVideoFullscreen = true) }
            PlayerControlIcon.ExitFullscreen -> _state.update { it.copy(isVideoFullscreen = false) }
        }
    }

    private fun sendPlayer(type: String) = _state.update { it.copy(playerCommand = PlayerCommand(type = type)) }

    fun seekTo(seconds: Double) = _state.update { it.copy(playerProgress = seconds, playerCommand = PlayerCommand(type = "seek", positionSeconds = seconds)) }

    // The played song moves to history and its queue doc goes; the queue listener then loads the next one.
    private fun finishCurrentSong() {
        val song = _state.value.currentSong ?: return
        _state.update { it.copy(history = it.history + song.copy(playedAt = Instant.now().toString()), isPlaying = false, playerProgress = 0.0, playerDuration = 0.0) }
        roomRef()?.collection("queue")?.document(song.queueItemId)?.delete()
    }

    fun onPlayerReady() = _state.update { it.copy(playerStatus = "ready") }

    fun onPlayerState(state: Int) = _state.update { it.copy(playerStatus = "state $state", isPlaying = state == 1) }

    fun onPlayerProgress(current: Double, duration: Double) = _state.update {
        it.copy(playerProgress = current.takeUnless(Double::isNaN) ?: 0.0, playerDuration = duration.takeUnless(Double::isNaN) ?: 0.0)
    }

    fun onPlayerError(code: Int) {
        _state.update { it.copy(playerStatus = "error $code") }
        finishCurrentSong()
    }

    fun onPlayerEnded() = finishCurrentSong()

    private companion object {
        const val SAVED_ROOM = "savedRoomCode"
        const val ROOM_CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    }
}

private fun songOf(queueItemId: String, field: (String) -> String?) = Song().let {
    Song(
        field("addedBy") ?: it.addedBy, field("addedByUid").orEmpty(), field("channel").orEmpty(), field("id").orEmpty(), field("playedAt").orEmpty(),
        queueItemId, field("thumbnailUrl").orEmpty(), field("title") ?: it.title, field("url").orEmpty(), field("videoId").orEmpty(),
    )
}

// Compares dotted versions part by part as numbers, so 1.2.0 < 1.10.0.
internal fun compareVersions(a: String, b: String): Int {
    val (left, right) = listOf(a, b).map { version -> version.split('.').map { it.toIntOrNull() ?: 0 } }
    return (0 until maxOf(left.size, right.size)).map { left.getOrElse(it) { 0 }.compareTo(right.getOrElse(it) { 0 }) }.firstOrNull { it != 0 } ?: 0
}
