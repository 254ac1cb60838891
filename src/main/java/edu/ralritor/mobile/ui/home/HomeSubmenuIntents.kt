/*
 * Builds the intent that opens HomeSubmenuActivity, with the submenu items, both titles, the
 * parent menu action and the chat-bot flag as extras.
 */
package edu.ralritor.mobile.ui.home

import android.content.Context
import android.content.Intent

fun Context.createHomeSubmenuIntent(title: String,
                                    titleForFA: String,
                                    submenuList: List<HomeMenuModel.HomeMenuItem>,
                                    mainMenuAction: Int,
                                    isFromChatBot: Boolean): Intent {
    return Intent(this, HomeSubmenuActivity::class.java).apply {
        // The cast requires submenuList to be an ArrayList; any other List implementation throws
        // ClassCastException here.
        putParcelableArrayListExtra("sub_menu_list", submenuList as ArrayList<HomeMenuModel.HomeMenuItem>)
        putExtra("sub_menu_title", title)
        putExtra("sub_menu_title_fa", titleForFA)
        putExtra("main_menu_action", mainMenuAction)
        putExtra("is_from_chat_bot", isFromChatBot)
    }
}
