// Stand-in for the Cloud Firestore SDK (no registry serves it): an in-memory store. Listeners get
// their first snapshot and each change after it on the main looper.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import java.util.UUID

class FirebaseFirestore private constructor() {
    internal val docs = HashMap<String, Map<String, Any?>>()
    private val watches = mutableListOf<() -> Unit>()
    private var online = true

    fun collection(path: String) = CollectionReference(this, path)
    fun document(path: String) = DocumentReference(this, path)

    /** Offline, every read and write fails as it does for a document that is not cached. */
    fun disableNetwork(): Task<Void> = Tasks.forResult<Void>(null).also { online = false }
    fun enableNetwork(): Task<Void> = Tasks.forResult<Void>(null).also { online = true }

    internal fun <T> task(block: () -> T): Task<T> = try {
        // In the SDK, writes made offline are not rejected: they apply to the local cache at once,
        // and their tasks complete once the network is back.
        if (!online) throw FirebaseFirestoreException("Failed to get document because the client is offline.", FirebaseFirestoreException.Code.UNAVAILABLE)
        Tasks.forResult(block())
    } catch (e: FirebaseFirestoreException) {
        Tasks.forException(e)
    }

    internal fun write(path: String, data: Map<String, Any?>?) {
        // Any FieldValue becomes the local time at once; in the SDK the server sets the timestamp,
        // and local snapshots show that field as null until the server has set it.
        if (data == null) docs.remove(path) else docs[path] = data.mapValues { (_, v) -> if (v is FieldValue) Timestamp.now() else v }
        watches.toList().forEach { Handler(Looper.getMainLooper()).post(it) }
    }

    internal fun watch(refresh: () -> Unit): ListenerRegistration {
        var active = true
        val guarded = { if (active) refresh() }
        watches += guarded
        Handler(Looper.getMainLooper()).post(guarded)
        return ListenerRegistration { active = false; watches.remove(guarded) }
    }

    companion object {
        private val shared by lazy { FirebaseFirestore() }
        @JvmStatic fun getInstance() = shared
    }
}

fun interface ListenerRegistration { fun remove() }

fun interface EventListener<T> { fun onEvent(value: T?, error: FirebaseFirestoreException?) }

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    enum class Code { NOT_FOUND, UNAVAILABLE }
}

class FieldValue private constructor() {
    companion object {
        private val SERVER_TIMESTAMP = FieldValue()
        @JvmStatic fun serverTimestamp() = SERVER_TIMESTAMP
    }
}

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val path: String,
    private val order: String? = null,
    private val descending: Boolean = false,
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun orderBy(field: String, direction: Direction = Direction.ASCENDING) = Query(db, path, field, direction == Direction.DESCENDING)

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration {
        var last: List<DocumentSnapshot>? = null
        return db.watch {
            val now = results()
            val before = last.orEmpty().associateBy { it.id }
            val changes = now.filter { before[it.id]?.data != it.data }
                .map { DocumentChange(if (it.id in before) DocumentChange.Type.MODIFIED else DocumentChange.Type.ADDED, it) } +
                last.orEmpty().filter { old -> now.none { it.id == old.id } }.map { DocumentChange(DocumentChange.Type.REMOVED, it) }
            if (last == null || changes.isNotEmpty()) listener.onEvent(QuerySnapshot(now, changes), null)
            last = now
        }
    }

    // As in Firestore, ordering by a field leaves out the documents that lack it.
    private fun results(): List<DocumentSnapshot> {
        val all = db.docs.filterKeys { it.substringBeforeLast('/') == path }
            .map { (key, data) -> DocumentSnapshot(DocumentReference(db, key), data) }.sortedBy { it.id }
        if (order == null) return all
        val sorted = all.filter { it.get(order) != null }.sortedWith(compareBy { it.get(order) as Comparable<*> })
        return if (descending) sorted.reversed() else sorted
    }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    fun document(id: String = UUID.randomUUID().toString().replace("-", "").take(20)) = DocumentReference(db, "$path/$id")
    fun add(data: Map<String, Any?>): Task<DocumentReference> = db.task { document().also { db.write(it.path, data) } }
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(name: String) = CollectionReference(db, "$path/$name")
    fun get(): Task<DocumentSnapshot> = db.task { DocumentSnapshot(this, db.docs[path]) }
    fun set(data: Map<String, Any?>): Task<Void?> = db.task { db.write(path, data); null }
    fun delete(): Task<Void?> = db.task { db.write(path, null); null }
    fun update(data: Map<String, Any?>): Task<Void?> = db.task {
        val old = db.docs[path] ?: throw FirebaseFirestoreException("No document to update: $path", FirebaseFirestoreException.Code.NOT_FOUND)
        // Keys merge only at the top level here, while the SDK's update reads dotted keys as paths
        // into nested fields.
        db.write(path, old + data)
        null
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        var last: Any? = Unit
        return db.watch {
            val data = db.docs[path]
            if (data != last) listener.onEvent(DocumentSnapshot(this, data), null)
            last = data
        }
    }
}

class DocumentSnapshot internal constructor(val reference: DocumentReference, val data: Map<String, Any?>?) {
    val id: String get() = reference.id
    fun get(field: String): Any? = data?.get(field)
    /**
     * A field of another type reads as null in these getters, whereas the SDK's typed getters
     * throw a RuntimeException.
     */
    fun getString(field: String) = get(field) as? String
    fun getLong(field: String) = (get(field) as? Number)?.toLong()
    fun getBoolean(field: String) = get(field) as? Boolean
    fun getTimestamp(field: String) = get(field) as? Timestamp
}

class DocumentChange internal constructor(val type: Type, val document: DocumentSnapshot) {
    enum class Type { ADDED, MODIFIED, REMOVED }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>, val documentChanges: List<DocumentChange>)
