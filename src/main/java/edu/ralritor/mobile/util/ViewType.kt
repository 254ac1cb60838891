/*
 * Names three views to choose between: front, back and head.
 */
package edu.ralritor.mobile.util

enum class ViewType {
    FRONT,
    BACK,
    HEAD
}
