// Stand-in for the Firebase Realtime Database SDK (no registry serves it): an in-memory tree.
// Going offline runs the onDisconnect operations, as the server does when a client drops.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDatabase private constructor() {
    private val values = HashMap<String, Any?>()
    internal val listeners = mutableListOf<Listener>()
    internal val onDisconnect = mutableSetOf<String>()
    private var online = true

    fun getReference(path: String) = DatabaseReference(this, path.trim('/'))

    fun goOffline() {
        online = false
        onDisconnect.toList().forEach { write(it, null) }
        onDisconnect.clear()
        changed()
    }

    fun goOnline() {
        online = true
        changed()
    }

    internal fun read(path: String): Any? {
        if (path == ".info/connected") return online
        values[path]?.let { return it }
        val children = values.keys.filter { it.startsWith("$path/") }.map { it.removePrefix("$path/").substringBefore('/') }.toSet()
        return if (children.isEmpty()) null else children.associateWith { read("$path/$it") }
    }

    internal fun write(path: String, value: Any?) {
        values.keys.removeAll { it == path || it.startsWith("$path/") }
        if (value != null) values[path] = value
        changed()
    }

    internal fun listen(entry: Listener) {
        listeners += entry
        post(entry)
    }

    private fun changed() = listeners.toList().forEach(::post)

    // Each listener hears the value when it is added, then whenever it changes.
    private fun post(entry: Listener) = Handler(Looper.getMainLooper()).post {
        val value = read(entry.path)
        if (entry in listeners && value != entry.last) {
            entry.last = value
            entry.listener.onDataChange(DataSnapshot(value))
        }
    }

    internal class Listener(val path: String, val listener: ValueEventListener) {
        var last: Any? = Unit
    }

    companion object {
        private val shared by lazy { FirebaseDatabase() }
        @JvmStatic fun getInstance() = shared
    }
}

class DatabaseReference internal constructor(private val db: FirebaseDatabase, private val path: String) {
    /**
     * This task is complete and successful before the write is made; in the SDK the task completes
     * only when the server confirms the write.
     */
    fun setValue(value: Any?): Task<Void> = Tasks.forResult<Void>(null).also { db.write(path, value) }
    fun removeValue(): Task<Void> = setValue(null)
    fun onDisconnect() = OnDisconnect(db, path)

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener = listener.also { db.listen(FirebaseDatabase.Listener(path, it)) }

    fun removeEventListener(listener: ValueEventListener) {
        db.listeners.removeAll { it.path == path && it.listener === listener }
    }
}

class OnDisconnect internal constructor(private val db: FirebaseDatabase, private val path: String) {
    fun removeValue(): Task<Void> = Tasks.forResult<Void>(null).also { db.onDisconnect += path }
    fun cancel(): Task<Void> = Tasks.forResult<Void>(null).also { db.onDisconnect -= path }
}

/**
 * getValue gives null for a value of another type, while the SDK's getValue throws a
 * DatabaseException when it cannot convert the value.
 */
class DataSnapshot internal constructor(val value: Any?) {
    /** A value of another type reads as null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(type: Class<T>): T? = value?.takeIf { type.isInstance(it) || it::class.javaPrimitiveType == type } as T?
}

class DatabaseError internal constructor(val message: String)

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}
