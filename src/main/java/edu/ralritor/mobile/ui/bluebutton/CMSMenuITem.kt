/*
 * Holds one menu entry's title, icon text, description and Action.
 */
package edu.ralritor.mobile.ui.bluebutton

data class CMSMenuITem(
        val title: String,
        val icon: String,
        val description: String,
        val action: Action
)
