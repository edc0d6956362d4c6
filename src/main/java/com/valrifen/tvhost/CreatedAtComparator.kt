/*
 * Sorts Firestore document changes by createdAt time, oldest first.
 */
package com.valrifen.tvhost

import com.google.firebase.firestore.DocumentChange
import kotlin.comparisons.compareValues

class CreatedAtComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Missing createdAt becomes Long.MAX_VALUE, so undated changes sort last.
        val da = (a as DocumentChange).document.getTimestamp("createdAt")?.toDate()?.time ?: Long.MAX_VALUE
        val db = (b as DocumentChange).document.getTimestamp("createdAt")?.toDate()?.time ?: Long.MAX_VALUE
        return compareValues(da, db)
    }
}
