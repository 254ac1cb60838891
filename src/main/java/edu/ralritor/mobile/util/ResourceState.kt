/*
 * Names five load states, including both a general error and a failed load.
 */
package edu.ralritor.mobile.util

enum class ResourceState {
    LOADING, SUCCESS, ERROR, NONE, LOADING_FAILED
}
