/*
 * Holds one anatomic detail entry for the UI, with value semantics written out by hand: equals,
 * hashCode and toString all cover the same eighteen fields. Only four fields can be read from
 * outside, through the getters. The rest are private and matter only to equality, hashing and the
 * text form. Two instances built from identical source data are equal and hash alike, so they act
 * as a single key in sets and maps.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

class AnatomicDetailsModel(
    private val bodyPartId: Int,
    private val bodyRegionOrder: Int,
    private val bodyRegion: String,
    private val bodyRegionLocalized: String,
    private val bodyPartOrder: Int,
    private val bodyPart: String,
    private val bodyPartLocalized: String,
    private val gender: String,
    private val conceptId: Int,
    private val title: String,
    private val titlePlainLanguage: String,
    private val titleLocalized: String,
    private val icd10: String,
    private val snomed: String,
    private val minAgeDays: Int,
    private val maxAgeDays: Int,
    private val resultStatus: Int,
    private val resultStatusDescription: String
) {

    /**
     * These four getters are the model's whole read surface. Reading any other field means adding
     * a getter, because the constructor properties are private.
     */
    fun getBodyPartLocalized(): String {
        return bodyPartLocalized
    }

    fun getBodyRegionLocalized(): String {
        return bodyRegionLocalized
    }

    fun getConceptId(): Int {
        return conceptId
    }

    fun getTitleLocalized(): String {
        return titleLocalized
    }

    /**
     * Checks identity first as a shortcut, then rejects other types, then compares the fields in
     * declaration order and returns false at the first difference. Strings are compared by
     * content, so two instances with equal text held in separate String objects are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnatomicDetailsModel) return false

        if (bodyPartId != other.bodyPartId) return false
        if (bodyRegionOrder != other.bodyRegionOrder) return false
        if (bodyRegion != other.bodyRegion) return false
        if (bodyRegionLocalized != other.bodyRegionLocalized) return false
        if (bodyPartOrder != other.bodyPartOrder) return false
        if (bodyPart != other.bodyPart) return false
        if (bodyPartLocalized != other.bodyPartLocalized) return false
        if (gender != other.gender) return false
        if (conceptId != other.conceptId) return false
        if (title != other.title) return false
        if (titlePlainLanguage != other.titlePlainLanguage) return false
        if (titleLocalized != other.titleLocalized) return false
        if (icd10 != other.icd10) return false
        if (snomed != other.snomed) return false
        if (minAgeDays != other.minAgeDays) return false
        if (maxAgeDays != other.maxAgeDays) return false
        if (resultStatus != other.resultStatus) return false
        if (resultStatusDescription != other.resultStatusDescription) return false

        return true
    }

    /**
     * Folds the same fields as equals, in the same order, so equal objects always get equal
     * hashes. Each step multiplies the running value by 31 and adds the next field's hash, and Int
     * overflow wraps silently. An Int hashes to itself, so bodyPartId 2 and bodyRegionOrder 3 give
     * 2 * 31 + 3 = 65 after the first two steps.
     */
    override fun hashCode(): Int {
        var result = bodyPartId.hashCode()
        result = 31 * result + bodyRegionOrder.hashCode()
        result = 31 * result + bodyRegion.hashCode()
        result = 31 * result + bodyRegionLocalized.hashCode()
        result = 31 * result + bodyPartOrder.hashCode()
        result = 31 * result + bodyPart.hashCode()
        result = 31 * result + bodyPartLocalized.hashCode()
        result = 31 * result + gender.hashCode()
        result = 31 * result + conceptId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + titlePlainLanguage.hashCode()
        result = 31 * result + titleLocalized.hashCode()
        result = 31 * result + icd10.hashCode()
        result = 31 * result + snomed.hashCode()
        result = 31 * result + minAgeDays.hashCode()
        result = 31 * result + maxAgeDays.hashCode()
        result = 31 * result + resultStatus.hashCode()
        result = 31 * result + resultStatusDescription.hashCode()
        return result
    }

    /**
     * Lists every field as Name=value in declaration order under the label
     * SCAnatomicDetailsListModel, so log lines carry that label and not the class name.
     */
    override fun toString(): String {
        return "SCAnatomicDetailsListModel(" +
                "BodyPartId=$bodyPartId, " +
                "BodyRegionOrder=$bodyRegionOrder, " +
                "BodyRegion=$bodyRegion, " +
                "BodyRegionLocalized=$bodyRegionLocalized, " +
                "BodyPartOrder=$bodyPartOrder, " +
                "BodyPart=$bodyPart, " +
                "BodyPartLocalized=$bodyPartLocalized, " +
                "Gender=$gender, " +
                "ConceptId=$conceptId, " +
                "Title=$title, " +
                "TitlePlainLanguage=$titlePlainLanguage, " +
                "TitleLocalized=$titleLocalized, " +
                "ICD10=$icd10, " +
                "SNOMED=$snomed, " +
                "MinAgeDays=$minAgeDays, " +
                "MaxAgeDays=$maxAgeDays, " +
                "ResultStatus=$resultStatus, " +
                "ResultStatusDescription=$resultStatusDescription)"
    }


}
