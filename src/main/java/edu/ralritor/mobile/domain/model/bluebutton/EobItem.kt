package edu.ralritor.mobile.domain.model.bluebutton

/**
 * EOBAttributesEntryResourceItem - holds the following information
 *
 * @property service The detailed services or products rendered.
 * @property modifier A list of modifiers.
 * @property extension List of extension information of this item.
 * @property sequence The sequence number of an item on the EOB.
 * @property locationCodeableConcept The codeable concept that identifies the location where the item was provided.
 * @property category The class of goods and/or services that have been provided.
 * @property quantity The quantity of the item.
 * @property adjudication The adjudications of the item.
 * @property servicedPeriod The period when the item was provided to the patient.
 */
data class EobItem(
    val service: EOBAttributesEntryResourceItemService?,
    val modifier: List<ItemModifier>?,
    val extension: List<ItemExtension>?,
    val sequence: Int?,
    val locationCodeableConcept: ItemLocationCodeableConcept?,
    val category: EobAdjudicationCategory?,
    val quantity: EOBAttributesEntryResourceItemQuantity?,
    val adjudication: List<EobItemAdjudication>?,
    val servicedPeriod: EOBAttributesEntryResourceItemServicedPeriod?
) {
    /**
     * Lists every field in declaration order, each nested object through its own toString, so one
     * item can give a long line. modifier is an untyped list, so its elements print by their
     * runtime type; absent lists print null, empty ones [].
     */
    override fun toString(): String {
        return "EOBAttributesEntryResourceItem(service=$service, modifier=$modifier, extension=$extension, sequence=$sequence, locationCodeableConcept=$locationCodeableConcept, category=$category, quantity=$quantity, adjudication=$adjudication, servicedPeriod=$servicedPeriod)"
    }
}
