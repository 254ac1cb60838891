/*
 * Converts a domain EobAttributes into the UI EOBAttributesModel by walking its nested claim tree
 * and rebuilding each level with the UI types. toModel first copies the links. It then takes each
 * entry's resource and maps its billable period, insurance, patient, payment, items, care team,
 * type, diagnoses and identifiers, and assembles them into one EOBAttributesEntryResource. Only
 * entries whose resource status lowercases to "active" reach the output, and totalRecords is
 * copied as it is. Where a source list is missing, the output field stays null, and where the
 * source list is empty, the output is an empty list.
 */
package edu.ralritor.mobile.ui.bluebutton

import edu.ralritor.mobile.domain.model.bluebutton.EobAttributes

/**
 * Has no fields and keeps no state between calls, so the view model can create a fresh instance
 * for every successful response.
 */
class EobAttributesMapper
{
    // Builds the result bottom-up. For each entry, the innermost codings are mapped first, then
    // wrapped into their parent objects, and finally joined into the entry resource. That resource
    // is appended only if the status filter at the end of the loop passes.
    fun toModel(eOBAttributes: EobAttributes): EOBAttributesModel {

        // Stays null only when the source has no entries list. Once entries exist, this becomes a
        // list even if the status filter then rejects every entry, leaving it empty.
        var eobAttributesEntryList: ArrayList<EOBAttributesEntry>? = null

        // Taken straight from the source and never recounted. With 10 source entries of which 3
        // are not active, entry holds 7 items while totalRecords still reports the source figure.
        val totalRecords: Int = eOBAttributes.totalRecords
        var eobAttributesLinksList: ArrayList<EOBAttributesLink>? = null
        var eobAttributesEntryResource: EOBAttributesEntryResource?
        if (eOBAttributes.links != null) {
            eobAttributesLinksList = ArrayList()
            for (eobLinks in eOBAttributes.links!!) {
                eobAttributesLinksList.add(EOBAttributesLink(eobLinks.relation, eobLinks.url))
            }

        }
        // Every source entry is mapped before its status is checked, so the filter at the bottom
        // sees a fully built resource or null.
        if (eOBAttributes.entries != null) {
            eobAttributesEntryList = ArrayList()
            for (eobAttributesEntry in eOBAttributes.entries!!) {
                val resource = eobAttributesEntry.resource
                // A null resource skips all mapping and produces a null resource here. Its status
                // is then null too, so the filter drops that entry.
                if (resource != null) {

                    // Null when the source has no billable period. Otherwise start and end are
                    // copied unchanged.
                    val eobAttributesEntryResourceBillablePeriod = resource?.billablePeriod?.let {
                        EOBAttributesEntryResourceBillablePeriod(
                            it.start,
                            it.end
                        )
                    }

                    // The insurance wrapper is always created. Only its coverage is null when the
                    // source lacks insurance or coverage, so callers must check the inner value
                    // rather than the wrapper.
                    val eobAttributesEntryResourceInsurance =
                        EOBAttributesEntryResourceInsurance(
                            resource?.insurance?.coverage?.let {
                                EOBAttributesEntryResourceInsuranceCoverage(
                                    it.reference
                                )
                            }
                        )

                    // Status is stored in its original casing, for example "Active", even though
                    // the filter below compares a lowercased copy.
                    val status = resource.status
                    val id = resource.id

                    val eobAttributesEntryResourcePatient =
                        resource?.patient?.let { EOBAttributesEntryResourcePatient(it.reference) }

                    // A payment exists only when the source payment has an amount. A source
                    // payment without an amount becomes a null payment, not an empty wrapper.
                    val eobAttributesEntryResourcePayment =
                        resource?.payment?.amount?.let {
                            EOBAttributesEntryResourcePayment(
                                EOBAttributesEntryResourcePaymentAmount(
                                    it.code,
                                    it.system,
                                    it.value
                                )
                            )
                        }

                    var eobAttributesEntryResourceItemList: ArrayList<EOBAttributesEntryResourceItem>? =
                        null

                    // Items are mapped one by one. Each one yields exactly one
                    // EOBAttributesEntryResourceItem, so the item count and order match the
                    // source.
                    if (resource?.item != null) {
                        eobAttributesEntryResourceItemList = ArrayList()

                        // For each item the service, modifiers, extensions, sequence, location,
                        // category, quantity, adjudications and serviced period are built
                        // separately, then joined at the add call at the end of this loop.
                        for (eobAttributesEntryResourceItem in resource?.item!!) {
                           // form the service object
                            var serviceCodingList: ArrayList<EOBAttributesEntryResourceItemServiceCoding>? =
                                null
                            // Only version, code and system are copied for each service coding.
                            if (eobAttributesEntryResourceItem.service?.coding != null) {
                                serviceCodingList = ArrayList()
                                for (serviceCoding in eobAttributesEntryResourceItem.service!!.coding!!) {
                                    serviceCodingList.add(
                                        EOBAttributesEntryResourceItemServiceCoding(
                                            serviceCoding.version,
                                            serviceCoding.code,
                                            serviceCoding.system
                                        )
                                    )
                                }
                            }

                            // The service wrapper is always present. Its coding list is null when
                            // the source item has no service or no coding.
                            val eobAttributesEntryResourceItemService =
                                EOBAttributesEntryResourceItemService(serviceCodingList)

                            // form the modifier object
                            var eobAttributesEntryResourceItemModifierList: ArrayList<EOBAttributesEntryResourceItemModifier>? =
                                null


                            // Every source modifier adds one output modifier, even when it has no
                            // codings, in which case that modifier holds a null list. Three source
                            // modifiers always give three outputs.
                            if (eobAttributesEntryResourceItem.modifier != null) {
                                eobAttributesEntryResourceItemModifierList = ArrayList()
                                for (eobAttributesEntryResourceItemModifier in eobAttributesEntryResourceItem?.modifier!!) {
                                    var eobAttributesEntryResourceItemServiceCodingList: ArrayList<EOBAttributesEntryResourceItemServiceCoding>? =
                                        null
                                    // Modifier codings reuse the service coding type, copying
                                    // version, code and system.
                                    if (eobAttributesEntryResourceItemModifier.coding != null) {
                                        eobAttributesEntryResourceItemServiceCodingList =
                                            ArrayList()
                                        for (eobAttributesEntryResourceItemModifierCodings in eobAttributesEntryResourceItemModifier.coding!!)
                                            eobAttributesEntryResourceItemServiceCodingList.add(
                                                EOBAttributesEntryResourceItemServiceCoding(
                                                    eobAttributesEntryResourceItemModifierCodings.version,
                                                    eobAttributesEntryResourceItemModifierCodings.code,
                                                    eobAttributesEntryResourceItemModifierCodings.system
                                                )
                                            )
                                    }

                                    // Added after its codings are collected, so each modifier's
                                    // list is complete when it is stored.
                                    eobAttributesEntryResourceItemModifierList.add(
                                        EOBAttributesEntryResourceItemModifier(eobAttributesEntryResourceItemServiceCodingList)
                                    )
                                }

                            }

                            // form the Extension object
                            var eobAttributesEntryResourceItemExtension: ArrayList<EOBAttributesEntryResourceItemExtension>? =
                                null
                            // Each source extension produces one output extension. Its valueCoding
                            // and valueQuantity are mapped independently and either may be null
                            // while the url is still kept.
                            if (eobAttributesEntryResourceItem.extension != null) {
                                eobAttributesEntryResourceItemExtension = ArrayList()
                                for (items in eobAttributesEntryResourceItem.extension!!) {
                                    // The item extension's coding is built with the adjudication
                                    // extension value coding type, copying code, display, system
                                    // and value.
                                    val extension = items?.valueCoding?.let {
                                        EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding (
                                            code = it.code,
                                            display = it.display,
                                            system = it.system,
                                            value = it.value
                                        )
                                    }
                                    val valueQuantity = items.valueQuantity?.let {
                                        EOBAttributesEntryResourceItemExtensionValueQuantity(
                                            value = it.value
                                        )
                                    }

                                    eobAttributesEntryResourceItemExtension.add(
                                        EOBAttributesEntryResourceItemExtension(
                                            valueCoding = extension,
                                            url = items.url,
                                            valueQuantity = valueQuantity
                                        )
                                    )
                                }
                            }

                            // Copied as is and may be null. No numbering or ordering is applied to
                            // items.
                            val sequence: Int? = eobAttributesEntryResourceItem.sequence

                            // form the locationCodeableConcept object
                            var eobAttributesEntryResourceItemLocationCodeableConcept: EOBAttributesEntryResourceItemLocationCodeableConcept?
                            var concept: ArrayList<EOBAttributesEntryResourceItemAdjudicationReasonCoding>?
                            var eobAttributesEntryResourceItemLocationCodeableConceptExtension: ArrayList<EOBAttributesEntryResourceItemAdjudicationLocationCodeableConceptExtension>?

                            if (eobAttributesEntryResourceItem.locationCodeableConcept != null) {
                                // Both parts are reset for each item, so values from a previous
                                // item never leak in. A location with neither extensions nor
                                // codings becomes an object with two null fields.
                                concept = null
                                eobAttributesEntryResourceItemLocationCodeableConceptExtension =
                                    null
                                // Each location extension keeps its url, plus an optional value
                                // coding and an optional value identifier. Each of these is null
                                // when the source lacks it.
                                if (eobAttributesEntryResourceItem?.locationCodeableConcept?.extension != null) {
                                    eobAttributesEntryResourceItemLocationCodeableConceptExtension =
                                        ArrayList()
                                    for (eobAttributesEntryResourceItemLocationCodeableConceptExtension1 in eobAttributesEntryResourceItem.locationCodeableConcept!!.extension!!) {
                                        val extension = eobAttributesEntryResourceItemLocationCodeableConceptExtension1.valueCoding?.let {
                                            EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding (
                                                code = it.code,
                                                display = it.display,
                                                system = it.system,
                                                value = it.value
                                            )
                                        }
                                        // The identifier reuses the resource identifier type and
                                        // copies only system and value.
                                        val valueIdentifier = eobAttributesEntryResourceItemLocationCodeableConceptExtension1.valueIdentifier?.let {
                                            EOBAttributesEntryResourceIdentifier(
                                                system =  it.system,
                                                value = it.value
                                            )
                                        }

                                        eobAttributesEntryResourceItemLocationCodeableConceptExtension.add(
                                            EOBAttributesEntryResourceItemAdjudicationLocationCodeableConceptExtension(
                                                valueCoding = extension,
                                                valueIdentifier = valueIdentifier,
                                                url = eobAttributesEntryResourceItemLocationCodeableConceptExtension1.url
                                            )
                                        )
                                    }

                                }
                                // Location codings reuse the adjudication reason coding type and
                                // copy code, system and display.
                                if (eobAttributesEntryResourceItem.locationCodeableConcept?.coding != null) {
                                    concept = ArrayList()
                                    for (eobAttributesEntryResourceItemLocationCodeableConcept1 in eobAttributesEntryResourceItem.locationCodeableConcept!!.coding!!) {
                                        concept.add(
                                            EOBAttributesEntryResourceItemAdjudicationReasonCoding(
                                                code = eobAttributesEntryResourceItemLocationCodeableConcept1.code,
                                                system = eobAttributesEntryResourceItemLocationCodeableConcept1.system,
                                                display = eobAttributesEntryResourceItemLocationCodeableConcept1.display

                                            )
                                        )
                                    }
                                }

                                // Built only when the source item has a location codeable concept,
                                // combining the extension list and coding list gathered above.
                                eobAttributesEntryResourceItemLocationCodeableConcept = EOBAttributesEntryResourceItemLocationCodeableConcept(
                                    extension = eobAttributesEntryResourceItemLocationCodeableConceptExtension,
                                    coding = concept
                                )
                            } else {
                                // A missing location stays null, unlike category and service,
                                // which are always wrapped.
                                eobAttributesEntryResourceItemLocationCodeableConcept = null
                            }


                            // form the category object
                            var eobAttributesEntryResourceItemCategoryCodingList: ArrayList<EOBAttributesEntryResourceItemAdjudicationReasonCoding>? =
                                null
                            // Category codings copy code, system and display. Without a category
                            // or codings, the list stays null.
                            if (eobAttributesEntryResourceItem.category?.coding != null) {
                                eobAttributesEntryResourceItemCategoryCodingList = ArrayList()
                                for (eobAttributesEntryResourceItemCategoryCoding in eobAttributesEntryResourceItem.category!!.coding!!) {
                                    eobAttributesEntryResourceItemCategoryCodingList.add(
                                        EOBAttributesEntryResourceItemAdjudicationReasonCoding(
                                            code = eobAttributesEntryResourceItemCategoryCoding.code,
                                            system = eobAttributesEntryResourceItemCategoryCoding.system,
                                            display = eobAttributesEntryResourceItemCategoryCoding.display
                                        )
                                    )
                                }

                            }
                            // The category wrapper is always created, even if its coding list is
                            // null.
                            val eobAttributesEntryResourceItemCategory =
                                EOBAttributesEntryResourceItemAdjudicationCategory(
                                    coding = eobAttributesEntryResourceItemCategoryCodingList
                                )

                            // Null when the source item has no quantity. Otherwise only its value
                            // is carried over.
                            val eobAttributesEntryResourceItemQuantity =
                                eobAttributesEntryResourceItem.quantity?.let {
                                    EOBAttributesEntryResourceItemQuantity(it.value)
                                }

                            //form the adjudication object
                            var eobAttributesEntryResourceItemAdjudicationList: ArrayList<EOBAttributesEntryResourceItemAdjudication>? =
                                null

                            // Each source adjudication becomes one output adjudication with its
                            // category, reason, amount and extensions built separately.
                            if (eobAttributesEntryResourceItem.adjudication != null) {
                                eobAttributesEntryResourceItemAdjudicationList = ArrayList()
                                for (eobAttributesEntryResourceItemAdjudication in eobAttributesEntryResourceItem.adjudication!!) {
                                    var eobAttributesEntryResourceItemAdjudicationCodingList: ArrayList<EOBAttributesEntryResourceItemAdjudicationReasonCoding>? =
                                        null
                                    // Adjudication category codings copy code, system and display
                                    // into the shared reason coding type.
                                    if (eobAttributesEntryResourceItemAdjudication.category?.coding != null) {
                                        eobAttributesEntryResourceItemAdjudicationCodingList =
                                            ArrayList()
                                        for (eobAttributesEntryResourceItemAdjudicationCoding in eobAttributesEntryResourceItemAdjudication.category!!.coding!!) {
                                            eobAttributesEntryResourceItemAdjudicationCodingList.add(
                                                EOBAttributesEntryResourceItemAdjudicationReasonCoding(
                                                    code = eobAttributesEntryResourceItemAdjudicationCoding.code,
                                                    system = eobAttributesEntryResourceItemAdjudicationCoding.system,
                                                    display = eobAttributesEntryResourceItemAdjudicationCoding.display
                                                )
                                            )
                                        }
                                    }
                                    // The category wrapper is always present for each
                                    // adjudication, holding null codings when the source has none.
                                    val eobAttributesEntryResourceItemAdjudicationCategory =
                                        EOBAttributesEntryResourceItemAdjudicationCategory(
                                            coding = eobAttributesEntryResourceItemAdjudicationCodingList
                                        )

                                    // The reason stays null when the source adjudication has no
                                    // reason. A reason without codings becomes a wrapper with a
                                    // null coding list.
                                    var eobAttributesEntryResourceItemAdjudicationReason: EOBAttributesEntryResourceItemAdjudicationReason?
                                    var eobAttributesEntryResourceItemAdjudicationReasonCodingList: ArrayList<EOBAttributesEntryResourceItemAdjudicationReasonCoding>?
                                    if (eobAttributesEntryResourceItemAdjudication.reason != null) {
                                        eobAttributesEntryResourceItemAdjudicationReasonCodingList =
                                            null
                                        if (eobAttributesEntryResourceItemAdjudication?.reason?.coding != null) {
                                            eobAttributesEntryResourceItemAdjudicationReasonCodingList =
                                                ArrayList()
                                            for (eobAttributesEntryResourceItemAdjudicationCoding in eobAttributesEntryResourceItemAdjudication.reason!!.coding!!) {
                                                eobAttributesEntryResourceItemAdjudicationReasonCodingList.add(
                                                    EOBAttributesEntryResourceItemAdjudicationReasonCoding(
                                                        code = eobAttributesEntryResourceItemAdjudicationCoding.code,
                                                        system = eobAttributesEntryResourceItemAdjudicationCoding.system,
                                                        display = eobAttributesEntryResourceItemAdjudicationCoding.display
                                                    )
                                                )
                                            }
                                        }

                                        eobAttributesEntryResourceItemAdjudicationReason =
                                            EOBAttributesEntryResourceItemAdjudicationReason(
                                                coding = eobAttributesEntryResourceItemAdjudicationReasonCodingList
                                            )

                                    } else {
                                        eobAttributesEntryResourceItemAdjudicationReason = null
                                    }

                                    // The amount keeps code, system and value. It is null when the
                                    // source adjudication has no amount.
                                    val eobAttributesEntryResourceItemAdjudicationAmount =
                                        eobAttributesEntryResourceItemAdjudication.amount?.let {
                                            EOBAttributesEntryResourceItemAdjudicationAmount(
                                                code = it.code,
                                                system = it.system,
                                                value = it.value
                                            )
                                        }


                                    // The list stays null only when the source has no extensions.
                                    // If every extension lacks a valueCoding, the result is an
                                    // empty list.
                                    var eobAttributesEntryResourceItemAdjudicationExtensionList: ArrayList<EOBAttributesEntryResourceItemAdjudicationExtension>? =
                                        null
                                    if (eobAttributesEntryResourceItemAdjudication.extension != null) {
                                        eobAttributesEntryResourceItemAdjudicationExtensionList =
                                            ArrayList()
                                        for (eobAttributesEntryResourceItemAdjudicationExtension in eobAttributesEntryResourceItemAdjudication.extension!!) {
                                            // Extensions without a valueCoding are dropped, so
                                            // three source extensions with one lacking a coding
                                            // give two outputs. The url is passed as the second
                                            // positional argument.
                                            if (eobAttributesEntryResourceItemAdjudicationExtension.valueCoding != null) {
                                                eobAttributesEntryResourceItemAdjudicationExtensionList.add(
                                                    EOBAttributesEntryResourceItemAdjudicationExtension(
                                                        EOBAttributesEntryResourceItemAdjudicationExtensionValueCoding(
                                                            code = eobAttributesEntryResourceItemAdjudicationExtension.valueCoding?.code,
                                                            display = eobAttributesEntryResourceItemAdjudicationExtension.valueCoding?.display,
                                                            system = eobAttributesEntryResourceItemAdjudicationExtension.valueCoding?.system,
                                                            value = eobAttributesEntryResourceItemAdjudicationExtension.valueCoding?.value
                                                        ),
                                                        eobAttributesEntryResourceItemAdjudicationExtension.url
                                                    )
                                                )
                                            }
                                        }
                                    }

                                    // Appended in source order, after all four parts of this
                                    // adjudication are built.
                                    eobAttributesEntryResourceItemAdjudicationList.add(
                                        EOBAttributesEntryResourceItemAdjudication(
                                            category = eobAttributesEntryResourceItemAdjudicationCategory,
                                            reason = eobAttributesEntryResourceItemAdjudicationReason,
                                            amount = eobAttributesEntryResourceItemAdjudicationAmount,
                                            extension = eobAttributesEntryResourceItemAdjudicationExtensionList
                                        )
                                    )
                                }

                            }
                            // Null when the item has no serviced period. Otherwise start and end
                            // are copied.
                            val eobAttributesEntryResourceItemServicedPeriod =
                                eobAttributesEntryResourceItem.servicedPeriod?.let {
                                    EOBAttributesEntryResourceItemServicedPeriod(
                                        start = it.start,
                                        end = it.end
                                    )

                                }

                            // Joins the parts built above into one item. Named arguments keep each
                            // field matched even if the constructor order changes.
                            eobAttributesEntryResourceItemList.add(
                                EOBAttributesEntryResourceItem(
                                    service = eobAttributesEntryResourceItemService,
                                    modifier = eobAttributesEntryResourceItemModifierList,
                                    extension = eobAttributesEntryResourceItemExtension,
                                    sequence = sequence,
                                    locationCodeableConcept = eobAttributesEntryResourceItemLocationCodeableConcept,
                                    category = eobAttributesEntryResourceItemCategory,
                                    quantity = eobAttributesEntryResourceItemQuantity,
                                    adjudication = eobAttributesEntryResourceItemAdjudicationList,
                                    servicedPeriod = eobAttributesEntryResourceItemServicedPeriod
                                )
                            )
                        }
                    }

                    // Stays null when the resource has no care team. Otherwise each member maps to
                    // one output member in source order.
                    var eobEntryResourceCareTeamList: ArrayList<EOBAttributesEntryResourceCareTeam>? = null
                    if(resource?.careTeam != null){
                        eobEntryResourceCareTeamList = ArrayList()
                        for( careTeam in resource?.careTeam!!){
                            //CareTeamExtension
                            var careTeamExtensionList: ArrayList<EOBAttributesEntryResourceCareTeamExtension>? =null
                            // Each care team extension is kept even when its valueCoding is null.
                            // The coding copies code, display and system only, with no value
                            // field.
                            if(careTeam.extension!= null){
                                careTeamExtensionList = ArrayList()
                                for(careTeamExtension in careTeam.extension!!){
                                    val valueCoding = careTeamExtension.valueCoding?.let {
                                        CareTeamExtensionValueCoding(
                                            code = it.code,
                                            display = it.display,
                                            system = it.system
                                        )
                                    }
                                    careTeamExtensionList.add(
                                        EOBAttributesEntryResourceCareTeamExtension(
                                            valueCoding = valueCoding,
                                            url = careTeamExtension.url
                                        )
                                    )
                                }

                            }

                            // CareTeamSequence
                            val careTeamSequence = careTeam.sequence

                            // QualificationCoding
                            var qualificationCodingList : ArrayList<EOBAttributesEntryResourceCareTeamQualificationCoding>? =null
                            // Qualification codings keep only code and system. Display is not
                            // carried over.
                            if(careTeam.qualification?.coding != null){
                                qualificationCodingList = ArrayList()
                                for( qualification in careTeam.qualification?.coding!!){
                                    qualificationCodingList.add(
                                        EOBAttributesEntryResourceCareTeamQualificationCoding(
                                            code = qualification.code,
                                            system = qualification.system
                                        )
                                    )
                                }
                            }
                            // The qualification wrapper is always created, with a null coding list
                            // when the source has no qualification codings.
                            val qualificationCoding = EOBAttributesEntryResourceCareTeamQualification(coding=qualificationCodingList)

                            // Provider
                            val identifier = careTeam.provider?.identifier?.let {
                                // The identifier copies system and value. It is null when the
                                // member has no provider or the provider has no identifier.
                                CareTeamProviderIdentifier(
                                    system = it.system,
                                    value = it.value
                                )
                            }
                            // The provider wrapper is always created around the possibly null
                            // identifier.
                            val identifers: EOBAttributesEntryResourceCareTeamProvider?
                            identifers= EOBAttributesEntryResourceCareTeamProvider(
                                identifier=identifier
                            )
                            // Responsible
                            val responsible = careTeam.responsible

                            // Role
                            var codingList : ArrayList<EOBAttributesEntryResourceCareTeamRoleCoding>? = null
                            // The role wrapper is always created. Its coding list holds code,
                            // display and system for each role coding, or is null when there are
                            // none.
                            val eobAttributesEntryResourceCareTeamRole: EOBAttributesEntryResourceCareTeamRole?
                            if(careTeam.role?.coding != null){
                                codingList = ArrayList()
                                for( codings in careTeam.role?.coding!!){
                                    val coding: EOBAttributesEntryResourceCareTeamRoleCoding?
                                    coding= EOBAttributesEntryResourceCareTeamRoleCoding(
                                        code = codings.code,
                                        display = codings.display,
                                        system = codings.system
                                    )
                                    codingList.add(coding)
                                }
                            }
                            eobAttributesEntryResourceCareTeamRole = EOBAttributesEntryResourceCareTeamRole(codingList)


                            // Responsible and sequence are copied unchanged, next to the wrappers
                            // built for this member.
                            eobEntryResourceCareTeamList.add(
                                EOBAttributesEntryResourceCareTeam(
                                    extension = careTeamExtensionList,
                                    sequence = careTeamSequence,
                                    qualification = qualificationCoding,
                                    provider = identifers,
                                    responsible = responsible,
                                    role = eobAttributesEntryResourceCareTeamRole
                                )
                            )

                        }

                    }
                    // End care team



                    //form the type object
                    var eobAttributesEntryResourceTypeCodingList: ArrayList<EOBAttributesEntryResourceTypeCoding>? =
                        null
                    // Type codings copy code, system and display. The wrapper at the final
                    // assembly is always created, so type is never null even when this list is.
                    if (resource?.type?.coding != null) {
                        eobAttributesEntryResourceTypeCodingList = ArrayList()
                        for (eobAttributesEntryResourceTypeCoding in resource.type!!.coding!!) {
                            eobAttributesEntryResourceTypeCodingList.add(
                                EOBAttributesEntryResourceTypeCoding(
                                    code = eobAttributesEntryResourceTypeCoding.code,
                                    system = eobAttributesEntryResourceTypeCoding.system,
                                    display = eobAttributesEntryResourceTypeCoding.display
                                )
                            )
                        }
                    }

                    // Form The diagnosis object
                    var eobAttributesEntryResourceDiagnosiList: ArrayList<Diagnosi>? = null
                    // Each diagnosis keeps its sequence and maps its type list and diagnosis
                    // codeable concept into separate structures.
                    if(resource?.diagnosis!= null) {
                        eobAttributesEntryResourceDiagnosiList = ArrayList()
                        for (diagnosis in resource.diagnosis!!) {
                            var eobAttributesEntryResourceDiagnosiTypeList: ArrayList<DiagnosiType>? =
                                null
                            // Every diagnosis type produces one DiagnosiType, even without
                            // codings, so the count of type entries matches the source.
                            if (diagnosis.type != null) {
                                eobAttributesEntryResourceDiagnosiTypeList = ArrayList()
                                for (eobAttributesEntryResourceDiagnosiType in diagnosis.type!!) {
                                    var eobAttributesEntryResourceDiagnosiTypeCodingList: ArrayList<EOBAttributesEntryResourceDiagnosiTypeCoding>? =
                                        null
                                    if (eobAttributesEntryResourceDiagnosiType.coding != null) {
                                        eobAttributesEntryResourceDiagnosiTypeCodingList =
                                            ArrayList()
                                        for (eobAttributesEntryResourceDiagnosiTypeCoding1 in eobAttributesEntryResourceDiagnosiType.coding!!) {
                                            eobAttributesEntryResourceDiagnosiTypeCodingList.add(
                                                EOBAttributesEntryResourceDiagnosiTypeCoding(
                                                    code = eobAttributesEntryResourceDiagnosiTypeCoding1.code,
                                                    system = eobAttributesEntryResourceDiagnosiTypeCoding1.system,
                                                    display = eobAttributesEntryResourceDiagnosiTypeCoding1.display
                                                )
                                            )
                                        }
                                    }
                                    eobAttributesEntryResourceDiagnosiTypeList.add(
                                        DiagnosiType(
                                            coding = eobAttributesEntryResourceDiagnosiTypeCodingList
                                        )
                                    )

                                }
                            }

                            var eobAttributesEntryResourceDiagnosiTypeCodingList1: ArrayList<EOBAttributesEntryResourceDiagnosiTypeCoding>? =
                                null
                            // The diagnosis codeable concept is always wrapped, holding null
                            // codings when the source concept or its codings are missing.
                            if (diagnosis.diagnosisCodeableConcept?.coding != null) {
                                eobAttributesEntryResourceDiagnosiTypeCodingList1 = ArrayList()
                                for (eobAttributesEntryResourceDiagnosiTypeCoding1 in diagnosis.diagnosisCodeableConcept!!.coding!!) {
                                    eobAttributesEntryResourceDiagnosiTypeCodingList1.add(
                                        EOBAttributesEntryResourceDiagnosiTypeCoding(
                                            code = eobAttributesEntryResourceDiagnosiTypeCoding1.code,
                                            display = eobAttributesEntryResourceDiagnosiTypeCoding1.display,
                                            system = eobAttributesEntryResourceDiagnosiTypeCoding1.system
                                        )
                                    )
                                }
                            }

                            val eobAttributesEntryResourceDiagnosiCodeableConcept =
                                DiagnosisCodeableConcept(coding = eobAttributesEntryResourceDiagnosiTypeCodingList1)


                            // The sequence is copied as is, and the type list may be null when the
                            // source diagnosis has no types.
                            eobAttributesEntryResourceDiagnosiList.add(
                                Diagnosi(
                                    sequence = diagnosis.sequence,
                                    type = eobAttributesEntryResourceDiagnosiTypeList,
                                    diagnosisCodeableConcept = eobAttributesEntryResourceDiagnosiCodeableConcept
                                )
                            )


                        }
                    }



                    // from identifier object
                    var eobAttributesEntryResourceIdentifierList: ArrayList<EOBAttributesEntryResourceIdentifier>? =
                        null
                    // Each identifier keeps only system and value, in source order.
                    if (resource?.identifier != null) {
                        eobAttributesEntryResourceIdentifierList = ArrayList()
                        for (eobAttributesEntryResourceIdentifier in resource.identifier!!) {
                            eobAttributesEntryResourceIdentifierList.add(
                                EOBAttributesEntryResourceIdentifier(
                                    system = eobAttributesEntryResourceIdentifier.system,
                                    value = eobAttributesEntryResourceIdentifier.value
                                )
                            )
                        }
                    }

                    // Holds every part mapped for this entry. It is reassigned on each pass of the
                    // entries loop.
                    eobAttributesEntryResource = EOBAttributesEntryResource(
                        billablePeriod = eobAttributesEntryResourceBillablePeriod,
                        insurance = eobAttributesEntryResourceInsurance,
                        status = status,
                        id = id,
                        patient = eobAttributesEntryResourcePatient,
                        payment = eobAttributesEntryResourcePayment,
                        careTeam = eobEntryResourceCareTeamList,
                        type = EOBAttributesEntryResourceType(eobAttributesEntryResourceTypeCodingList),
                        diagnosis = eobAttributesEntryResourceDiagnosiList,
                        identifier = eobAttributesEntryResourceIdentifierList,
                        item = eobAttributesEntryResourceItemList
                    )

                } else {
                    // Keeps the variable assigned on every path before the filter uses it.
                    eobAttributesEntryResource = null
                }

                //include Active records only
                val act = "active"

                // A null resource or status gives a null string, which never equals "active", so
                // that entry is dropped. "Active" and "ACTIVE" both pass after lowercasing. Of 5
                // entries with 2 "cancelled" and 1 lacking a resource, 2 remain.
                if (eobAttributesEntry.resource?.status?.lowercase().equals(act)) {
                    eobAttributesEntryList.add(
                        EOBAttributesEntry(
                            eobAttributesEntry.fullUrl, eobAttributesEntryResource
                        )
                    )
                }
            }
        }

        // Entry and link are null only if the source lists were null. totalRecords is passed
        // through from the start.
        return EOBAttributesModel(
            entry = eobAttributesEntryList,
            link = eobAttributesLinksList,
            totalRecords = totalRecords
        )
    }
}
