package edu.ralritor.mobile.data.remote.model.newfromrush

import com.google.gson.annotations.SerializedName

/**
 * Data model class to hold the data of a single item in the list of the New From Rush entity
 *
 * This data model contains the info of one news item
 *
 * @property newFromRushType the type of news item
 * @property newRushTitle the title of the news item
 * @property newRushDate the date of the news
 * @property newRushImageUrl the image URL for the news item
 * @property newRushOrder the order of the news item in the list
 * @property newRushShortDesc the short description of the news item
 * @property newRushFullDesc the full description of the news item
 * @property newRushWebUrl the WEB URL to open news web page
 * @property newRushAction the action which defines the behavior of the view
 */

data class NewFromRushInfo(
    @SerializedName("type") val newFromRushType: String,
    @SerializedName("title") val newRushTitle: String,
    @SerializedName("date") val newRushDate: String,
    @SerializedName("imgUrl") val newRushImageUrl: String?,
    @SerializedName("order") val newRushOrder: String,
    @SerializedName("shortDescription") val newRushShortDesc: String,
    @SerializedName("fullDescription") val newRushFullDesc: String?,
    @SerializedName("webUrl") val newRushWebUrl: String?,
    @SerializedName("action") val newRushAction: Int?
)
