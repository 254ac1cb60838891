/*
 * Carries a verification session id and its questions between screens through hand-written
 * Parcelable code. The outer model writes the session id and then a typed list of QuestionSet.
 * Each QuestionSet writes its type, its text, its nested QuestionSelect choices and its selected
 * answer, and each QuestionSelect writes its choice strings. Every parcel constructor reads the
 * fields in exactly the order that writeToParcel writes them, so any change must be made on both
 * sides.
 */
package edu.ralritor.mobile.ui.patientregistration

import android.os.Parcel
import android.os.Parcelable

data class VerificationQuestionsModel(var sessionID: String, val questionSet: List<QuestionSet>) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android parcel machinery looks up
         * by name.
         */
        @JvmField
        val CREATOR = VerificationQuestionsCreator()
    }

    data class QuestionSet(val questionType: Int, val questionText: String, val questionSelect: QuestionSelect, val selectedAnswer: Int = -1, val selectedOptionId: Int = -1) : Parcelable {
        /**
         * A null question text is read back as an empty string, and a missing QuestionSelect
         * throws at the assertion.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readParcelable<QuestionSelect>(QuestionSelect::class.java.classLoader)!!,
                parcel.readInt()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(questionType)
            parcel.writeString(questionText)
            parcel.writeParcelable(questionSelect, flags)
            // selectedOptionId is not written; it is back to -1 after unparceling
            parcel.writeInt(selectedAnswer)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = QuestionSetCreator()
        }

        class QuestionSetCreator : Parcelable.Creator<QuestionSet> {
            override fun createFromParcel(parcel: Parcel): QuestionSet {
                return QuestionSet(parcel)
            }

            override fun newArray(size: Int): Array<QuestionSet?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class QuestionSelect(val questionChoice: List<String>) : Parcelable {
        /**
         * A null choice list in the parcel throws at the assertion.
         */
        constructor(parcel: Parcel) : this(
                parcel.createStringArrayList()!!) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(questionChoice)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = QuestionSelectCreator()
        }

        class QuestionSelectCreator : Parcelable.Creator<QuestionSelect> {
            override fun createFromParcel(parcel: Parcel): QuestionSelect {
                return QuestionSelect(parcel)
            }

            override fun newArray(size: Int): Array<QuestionSelect?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A null session id becomes an empty string, and a null question list throws.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.createTypedArrayList(QuestionSet.CREATOR)!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionID)
        // writeTypedList writes each QuestionSet through that question's own writeToParcel.
        parcel.writeTypedList(questionSet)
    }

    override fun describeContents(): Int {
        return 0
    }

    class VerificationQuestionsCreator : Parcelable.Creator<VerificationQuestionsModel> {
        override fun createFromParcel(parcel: Parcel): VerificationQuestionsModel {
            return VerificationQuestionsModel(parcel)
        }

        override fun newArray(size: Int): Array<VerificationQuestionsModel?> {
            return arrayOfNulls(size)
        }
    }
}
