/*
 * Gson shape of a keyword table, where each KeyMap pairs one key with its list of words, read from
 * the JSON names keymap, key and words.
 */
package edu.ralritor.mobile.ui.searchdoctor

import com.google.gson.annotations.SerializedName

data class SearchKeyWordsMapping(
    @SerializedName("keymap")
    val keymap: List<KeyMap>
) {
    data class KeyMap(
        @SerializedName("key")
        val key: String,
        @SerializedName("words")
        val words: List<String>
    )
}
