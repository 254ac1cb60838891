/*
 * Gson model of a nested JSON payload, mapped through SerializedName keys. It holds care options,
 * each with titles and questions, and each question lists services with an id and answer text. A
 * separate top-level list holds call-to-action entries.
 */
package edu.ralritor.mobile.data.remote.model.carefinder

import com.google.gson.annotations.SerializedName

data class CompareCareOptionsEntity(
        @SerializedName("careoptions")
        val careOptionsList: List<CareOptions>,
        @SerializedName("callToAction")
        val callToAction: List<CallToAction>
) {
        data class CareOptions(
                @SerializedName("title")
                val title: String,
                @SerializedName("mobileTitle")
                val mobileTitle: String,
                @SerializedName("questions")
                val questions: List<Questions>
        ) {
                /**
                 * The JSON key title fills questionTitle, so renaming this property leaves parsing
                 * intact, but changing the annotation does not.
                 */
                data class Questions(
                        @SerializedName("title")
                        val questionTitle: String,
                        @SerializedName("services")
                        val services: List<Services>
                ) {
                        data class Services(
                                @SerializedName("id")
                                val id: String,
                                @SerializedName("answer")
                                val answer: String
                        )
                }
        }

        /**
         * Reads snake_case keys such as service_id, unlike the camelCase keys used elsewhere in
         * this payload.
         */
        data class CallToAction(
                @SerializedName("service_id")
                val serviceId: String,
                @SerializedName("call_action_text")
                val callActionText: String
        )
}
