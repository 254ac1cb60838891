package edu.ralritor.mobile.data.remote.model.bluebutton

import com.google.gson.annotations.SerializedName

//Payments made
data class Payment(
    @SerializedName("amount")
    val amount: Amount?
)
