package com.brivitra.patientengagement.core.extensions

/**
 * Removes every element but the last one; an empty list stays empty.
 */
fun <T> MutableList<T>.removeAllButLast() {
    while (size > 1) {
        removeAt(0)
    }
}
