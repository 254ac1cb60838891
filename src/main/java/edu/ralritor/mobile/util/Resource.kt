/*
 * Pairs a ResourceState with optional data, message and code, all fixed at construction. The
 * factories set only status and data or message; code is set only when the constructor is called
 * directly. Because T is declared out, the Resource<Nothing> returned by error, loading and none
 * can be assigned to any Resource<T>.
 */
package edu.ralritor.mobile.util

/**
 * Holds a value with its loading status.
 */
open class Resource<out T>(status: ResourceState, data: T?, message: String?, code: Int? = null) {
    val status: ResourceState
    val data: T?
    val message: String?
    val code: Int?

    companion object {
        // Null data still gives SUCCESS status, so status and data must be checked separately.
        fun <T> success(data: T?): Resource<T> {
            return Resource(ResourceState.SUCCESS, data, null)
        }

        // Carries the message only; data and code are null.
        fun error(message: String?): Resource<Nothing> {
            return Resource(ResourceState.ERROR, null, message)
        }

        fun loading(): Resource<Nothing> {
            return Resource(ResourceState.LOADING, null, null)
        }

        fun none(): Resource<Nothing> {
            return Resource(ResourceState.NONE, null, null)
        }
    }

    init {
        this.status = status
        this.data = data
        this.message = message
        this.code = code
    }
}
