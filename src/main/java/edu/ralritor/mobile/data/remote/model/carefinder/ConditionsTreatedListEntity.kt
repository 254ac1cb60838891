/*
 * Gson model of a conditions list, where each entry has a string id, a name and the string ids of
 * its available services.
 */
package edu.ralritor.mobile.data.remote.model.carefinder

import com.google.gson.annotations.SerializedName

class ConditionsTreatedListEntity(
        @SerializedName("conditions")
        val careOptionsList: List<CareOptions>
) {
        data class CareOptions(
                @SerializedName("id")
                val id: String,
                @SerializedName("name")
                val name: String,
                @SerializedName("availableServices")
                val availableServices: List<String>
        )
}
