package edu.ralritor.mobile.data.remote.model.newfromrush

import com.google.gson.annotations.SerializedName

/**
 * Data model class to hold the data of the New From Rush entity
 *
 * This data model contains a list of the [NewFromRushInfo] items
 *
 * @property newFromRushInfoList the list of the [NewFromRushInfo] items
 */

data class NewFromRushEntity(
    @SerializedName("news") val newFromRushInfoList: List<NewFromRushInfo>
)
