/*
 * Gson-mapped content of one carousel page: image, title and message text.
 */
package edu.ralritor.mobile.ui.carousel

import com.google.gson.annotations.SerializedName

data class CarouselPage(
        @SerializedName("image")val image: String,
        @SerializedName("title")val title: String,
        @SerializedName("message")val message: String
)
