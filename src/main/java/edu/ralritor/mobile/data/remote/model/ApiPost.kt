/*
 * Holds a post's user ID, post ID, title and body, matched to JSON by property name.
 */
package edu.ralritor.mobile.data.remote.model

data class ApiPost(
    val userId: Int,
    val id: Int,
    val title: String,
    val body: String
)
