/*
 * Gson-mapped root that holds the carousel's page list under pages.
 */
package edu.ralritor.mobile.ui.carousel

import com.google.gson.annotations.SerializedName

data class CarouselModel(
        @SerializedName("pages")val carouselPages: List<CarouselPage>
)
