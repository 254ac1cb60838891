/*
 * Converts the remote explanation-of-benefit entity tree into the domain EobAttributes model by
 * copying it field by field through one method, mapEobAttributes. The method builds the link list
 * and the entry list separately, then combines them with the entity's totalRecords value in the
 * final constructor call. Each entry's resource is rebuilt in one nested expression that descends
 * through care teams, type codings, diagnoses, identifiers and items. Inside each item it maps
 * modifiers, extensions, location, category, quantity, adjudications and the serviced period.
 * Nullable input lists become null output lists rather than empty ones, and list order is kept at
 * every level. The class has no fields, so one instance can map any number of responses.
 */
package edu.ralritor.mobile.data.mapper.bluebutton

import edu.ralritor.mobile.data.remote.model.bluebutton.EOBAttributesEntity
import edu.ralritor.mobile.domain.model.bluebutton.AdjudicationLocationExtension
import edu.ralritor.mobile.domain.model.bluebutton.AdjudicationReason
import edu.ralritor.mobile.domain.model.bluebutton.AdjudicationReasonCoding
import edu.ralritor.mobile.domain.model.bluebutton.CareTeamExtensionValueCoding
import edu.ralritor.mobile.domain.model.bluebutton.CareTeamProviderIdentifier
import edu.ralritor.mobile.domain.model.bluebutton.Diagnosis
import edu.ralritor.mobile.domain.model.bluebutton.DiagnosisCodeableConcept
import edu.ralritor.mobile.domain.model.bluebutton.DiagnosisType
import edu.ralritor.mobile.domain.model.bluebutton.DiagnosisTypeCoding
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResource
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceBillablePeriod
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceCareTeam
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceCareTeamExtension
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceCareTeamProvider
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceCareTeamQualification
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceCareTeamQualificationCoding
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceCareTeamRole
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceCareTeamRoleCoding
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceItemQuantity
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceItemService
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceItemServiceCoding
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceItemServicedPeriod
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourcePatient
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourcePayment
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourcePaymentAmount
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceType
import edu.ralritor.mobile.domain.model.bluebutton.EOBAttributesEntryResourceTypeCoding
import edu.ralritor.mobile.domain.model.bluebutton.EobAdjudicationAmount
import edu.ralritor.mobile.domain.model.bluebutton.EobAdjudicationCategory
import edu.ralritor.mobile.domain.model.bluebutton.EobAdjudicationExtension
import edu.ralritor.mobile.domain.model.bluebutton.EobAttributes
import edu.ralritor.mobile.domain.model.bluebutton.EobInsurance
import edu.ralritor.mobile.domain.model.bluebutton.EobInsuranceCoverage
import edu.ralritor.mobile.domain.model.bluebutton.EobItem
import edu.ralritor.mobile.domain.model.bluebutton.EobItemAdjudication
import edu.ralritor.mobile.domain.model.bluebutton.EobLink
import edu.ralritor.mobile.domain.model.bluebutton.EobResourceIdentifier
import edu.ralritor.mobile.domain.model.bluebutton.EntryAttributes
import edu.ralritor.mobile.domain.model.bluebutton.ExtensionValueCoding
import edu.ralritor.mobile.domain.model.bluebutton.ItemExtension
import edu.ralritor.mobile.domain.model.bluebutton.ItemExtensionValueQuantity
import edu.ralritor.mobile.domain.model.bluebutton.ItemLocationCodeableConcept
import edu.ralritor.mobile.domain.model.bluebutton.ItemModifier

class EobAttributesMapper {
    /**
     * Builds a new object graph with fresh ArrayLists at every level and only reads from the
     * input. The many `if (x != null) x else null` forms evaluate to x itself, so they simply copy
     * the value. The checks that matter are the ones guarding a nested read, such as
     * `entry.resource.billablePeriod.start`. Those reads compile only because Kotlin smart-casts
     * the checked entity properties, so these properties must stay stable vals for the chains to
     * keep compiling. Every domain constructor here is called with positional arguments, so each
     * argument list must follow that constructor's parameter order.
     */
    fun mapEobAttributes(eOBAttributes: EOBAttributesEntity): EobAttributes {
        // Whatever the entity's totalRecords field holds is passed unchanged as the third argument
        // of EobAttributes; the local name does not affect what is copied.
        val lastUpdated = eOBAttributes.totalRecords

        // A null link list yields null, not an empty list, so callers must handle null apart from
        // "no links"; a present but empty list gives an empty ArrayList.
        val listLink: ArrayList<EobLink>? = if (eOBAttributes.link != null) {
            ArrayList<EobLink>().apply {
                // One EobLink per input link, in the same order, with relation and url copied as
                // they are, nulls included.
                for (link in eOBAttributes.link) {
                    add(
                        EobLink(
                            if (link.relation != null) link.relation else null,
                            if (link.url != null) link.url else null
                        )
                    )
                }
            }
        } else {
            null
        }

        // Entries follow the same rule as links: a null entry list maps to null, otherwise there
        // is one EntryAttributes per input entry in the same order.
        val listEntry: ArrayList<EntryAttributes>? = if (eOBAttributes.entry != null) {
            ArrayList<EntryAttributes>().apply {
                for (entry in eOBAttributes.entry) {
                    // An entry with a null resource keeps its fullUrl but gets a null resource,
                    // and none of the nested mapping below runs for it. Within a resource, some
                    // wrappers are built even when their source is missing. A null insurance and
                    // an insurance with a null coverage both give EobInsurance(null). Billable
                    // period and patient become null when absent. Payment becomes null when either
                    // the payment or its amount is null, so a payment without an amount is dropped
                    // entirely rather than kept with an empty amount.
                    add(EntryAttributes(
                        if (entry.fullUrl != null) entry.fullUrl else null,
                        if (entry.resource != null) EOBAttributesEntryResource(
                            if (entry.resource.billablePeriod != null) EOBAttributesEntryResourceBillablePeriod(
                                entry.resource.billablePeriod.start,
                                entry.resource.billablePeriod.end
                            ) else null,
                            EobInsurance(
                                if (entry.resource.insurance != null && entry.resource.insurance.coverage != null) EobInsuranceCoverage(
                                    entry.resource.insurance.coverage.reference
                                ) else null
                            ),
                            if (entry.resource.status != null) entry.resource.status else null,
                            if (entry.resource.id != null) entry.resource.id else null,
                            if (entry.resource.patient != null) EOBAttributesEntryResourcePatient(
                                entry.resource.patient.reference
                            ) else null,
                            if (entry.resource.payment != null && entry.resource.payment.amount != null) EOBAttributesEntryResourcePayment(
                                EOBAttributesEntryResourcePaymentAmount(
                                    entry.resource.payment.amount.code,
                                    entry.resource.payment.amount.system,
                                    entry.resource.payment.amount.value
                                )
                            ) else null,
                            if (entry.resource.careTeam != null) ArrayList<EOBAttributesEntryResourceCareTeam>().apply {
                                // One care team output per input care team, in order; the whole
                                // care team list is null when the resource has no careTeam list.
                                for (careTeam in entry.resource.careTeam) {
                                    // Inside each care team, extension is a nullable list, but
                                    // qualification, provider and role are wrappers that always
                                    // exist. For example, a care team with no role still gets
                                    // EOBAttributesEntryResourceCareTeamRole(null), so readers
                                    // must check the inner list rather than the role itself. The
                                    // same applies to a provider with no identifier, which gives a
                                    // provider wrapping null.
                                    add(
                                        EOBAttributesEntryResourceCareTeam(
                                            if (careTeam.extension != null) ArrayList<EOBAttributesEntryResourceCareTeamExtension>().apply {
                                                // Care team extensions are all kept, even those with
                                                // a null valueCoding, which then carry only their
                                                // url. This differs from the adjudication extensions
                                                // further down, which are filtered.
                                                for (extension in careTeam.extension) {
                                                    add(
                                                        EOBAttributesEntryResourceCareTeamExtension(
                                                            if (extension.valueCoding != null) CareTeamExtensionValueCoding(
                                                                if (extension.valueCoding.code != null) extension.valueCoding.code else null,
                                                                if (extension.valueCoding.system != null) extension.valueCoding.system else null,
                                                                if (extension.valueCoding.display != null) extension.valueCoding.display else null
                                                            ) else null,
                                                            if (extension.url != null) extension.url else null
                                                        )
                                                    )
                                                }
                                            } else null,
                                            if (careTeam.sequence != null) careTeam.sequence else null,
                                            EOBAttributesEntryResourceCareTeamQualification(
                                                if (careTeam.qualification != null && careTeam.qualification.coding != null) ArrayList<EOBAttributesEntryResourceCareTeamQualificationCoding>().apply {
                                                    // Qualification codings copy only code and system.
                                                    // The guard covers both a null qualification and a
                                                    // qualification with a null coding list, and either
                                                    // case gives a qualification wrapping a null list.
                                                    for (coding in careTeam.qualification.coding) {
                                                        add(EOBAttributesEntryResourceCareTeamQualificationCoding(
                                                            if (coding.code != null) coding.code else null,
                                                            if (coding.system != null) coding.system else null
                                                        ))
                                                    }
                                                } else null
                                            ),
                                            EOBAttributesEntryResourceCareTeamProvider(
                                                if (careTeam.provider != null && careTeam.provider.identifier != null) CareTeamProviderIdentifier(
                                                    if (careTeam.provider.identifier.system != null) careTeam.provider.identifier.system else null,
                                                    if (careTeam.provider.identifier.value != null) careTeam.provider.identifier.value else null
                                                ) else null
                                            ),
                                            if (careTeam.responsible != null) careTeam.responsible else null,
                                            EOBAttributesEntryResourceCareTeamRole(
                                                if (careTeam.role != null && careTeam.role.coding != null) ArrayList<EOBAttributesEntryResourceCareTeamRoleCoding>().apply {
                                                    // Role codings copy code, system and display; a null
                                                    // role or a null role coding list both leave the
                                                    // role wrapper holding null.
                                                    for (coding in careTeam.role.coding) {
                                                        add(EOBAttributesEntryResourceCareTeamRoleCoding(
                                                            if (coding.code != null) coding.code else null,
                                                            if (coding.system != null) coding.system else null,
                                                            if (coding.display != null) coding.display else null
                                                        ))
                                                    }
                                                } else null
                                            )
                                        )
                                    )
                                }
                            } else null,
                            EOBAttributesEntryResourceType(
                                if (entry.resource.type != null && entry.resource.type.coding != null) ArrayList<EOBAttributesEntryResourceTypeCoding>().apply {
                                    // Type codings copy code, system and display. A null type and
                                    // a type with a null coding list both give
                                    // EOBAttributesEntryResourceType(null), so the resource type
                                    // wrapper itself is never null.
                                    for (coding in entry.resource.type.coding) {
                                        add(EOBAttributesEntryResourceTypeCoding(
                                            if (coding.code != null) coding.code else null,
                                            if (coding.system != null) coding.system else null,
                                            if (coding.display != null) coding.display else null
                                        ))
                                    }
                                } else null
                            ),
                            if (entry.resource.diagnosis != null) ArrayList<Diagnosis>().apply {
                                // Each diagnosis maps its sequence, a nullable list of types where
                                // each type has its own nullable coding list, and a codeable
                                // concept wrapper that always exists.
                                for (diagnosis in entry.resource.diagnosis) {
                                    add(
                                        Diagnosis(
                                            if (diagnosis.sequence != null) diagnosis.sequence else null,
                                            if (diagnosis.type != null) ArrayList<DiagnosisType>().apply {
                                                for (diagnosisType in diagnosis.type) {
                                                    add(
                                                        DiagnosisType(
                                                            if (diagnosisType.coding != null) ArrayList<DiagnosisTypeCoding>().apply {
                                                                // Each diagnosis type coding carries code, system
                                                                // and display; a type with a null coding list is
                                                                // still added, holding null.
                                                                for (coding in diagnosisType.coding) {
                                                                    add(DiagnosisTypeCoding(
                                                                        if (coding.code != null) coding.code else null,
                                                                        if (coding.system != null) coding.system else null,
                                                                        if (coding.display != null) coding.display else null
                                                                    ))
                                                                }
                                                            } else null
                                                        )
                                                    )
                                                }
                                            } else null,
                                            DiagnosisCodeableConcept(
                                                if (diagnosis.diagnosisCodeableConcept != null && diagnosis.diagnosisCodeableConcept.coding != null) ArrayList<DiagnosisTypeCoding>().apply {
                                                    // The codeable concept's codings reuse
                                                    // DiagnosisTypeCoding, the same class as the
                                                    // diagnosis type codings. A missing concept and a
                                                    // concept with a null coding list both give
                                                    // DiagnosisCodeableConcept(null).
                                                    for (coding in diagnosis.diagnosisCodeableConcept.coding) {
                                                        add(DiagnosisTypeCoding(
                                                            if (coding.code != null) coding.code else null,
                                                            if (coding.system != null) coding.system else null,
                                                            if (coding.display != null) coding.display else null
                                                        ))
                                                    }
                                                } else null
                                            )
                                        )
                                    )
                                }
                            } else null,
                            if (entry.resource.identifier != null) ArrayList<EobResourceIdentifier>().apply {
                                // Identifiers copy system and value per element in order; a null
                                // identifier list maps to null.
                                for (identifier in entry.resource.identifier) {
                                    add(
                                        EobResourceIdentifier(
                                            if (identifier.system != null) identifier.system else null,
                                            if (identifier.value != null) identifier.value else null
                                        )
                                    )
                                }
                            } else null,
                            if (entry.resource.item != null) {
                                // Null items give a null list; otherwise there is one EobItem per
                                // input item, in order.
                                ArrayList<EobItem>().apply {
                                    for (item in entry.resource.item) {
                                        // An EobItem receives nine positional parts: service,
                                        // modifiers, extensions, sequence, location, category,
                                        // quantity, adjudications and serviced period. Service and
                                        // category are wrappers that always exist. The serviced
                                        // period is null when absent; otherwise its start and end
                                        // are copied as they are.
                                        add(EobItem(
                                            EOBAttributesEntryResourceItemService(
                                                if (item.service != null && item.service.coding != null) {
                                                    // Service codings copy version, code and system; a
                                                    // null service or a null service coding list both
                                                    // give a service wrapping null.
                                                    ArrayList<EOBAttributesEntryResourceItemServiceCoding>().apply {
                                                        for (coding in item.service.coding) {
                                                            add(
                                                                EOBAttributesEntryResourceItemServiceCoding(
                                                                    if (coding.version != null) coding.version else null,
                                                                    if (coding.code != null) coding.code else null,
                                                                    if (coding.system != null) coding.system else null
                                                                )
                                                            )
                                                        }
                                                    }
                                                } else null
                                            ),
                                            if (item.modifier != null) ArrayList<ItemModifier>().apply {
                                                // Modifiers form a nullable list, and each modifier
                                                // holds its own nullable coding list.
                                                for (modifier in item.modifier) {
                                                    add(
                                                        ItemModifier(
                                                            if (modifier.coding != null) ArrayList<EOBAttributesEntryResourceItemServiceCoding>().apply {
                                                                // Modifier codings reuse
                                                                // EOBAttributesEntryResourceItemServiceCoding, so
                                                                // they carry version, code and system exactly like
                                                                // service codings.
                                                                for (coding in modifier.coding) {
                                                                    add(
                                                                        EOBAttributesEntryResourceItemServiceCoding(
                                                                            if (coding.version != null) coding.version else null,
                                                                            if (coding.code != null) coding.code else null,
                                                                            if (coding.system != null) coding.system else null
                                                                        )
                                                                    )
                                                                }
                                                            } else null
                                                        )
                                                    )
                                                }
                                            } else null,
                                            if (item.extension != null) ArrayList<ItemExtension>().apply {
                                                // Item extensions carry three optional parts: a
                                                // valueCoding with code, system, display and value;
                                                // the url; and a valueQuantity that keeps only its
                                                // value. An extension with neither coding nor
                                                // quantity is still kept, with both parts null.
                                                for (extension in item.extension) {
                                                    add(
                                                        ItemExtension(
                                                            if (extension.valueCoding != null) ExtensionValueCoding(
                                                                if (extension.valueCoding.code != null) extension.valueCoding.code else null,
                                                                if (extension.valueCoding.system != null) extension.valueCoding.system else null,
                                                                if (extension.valueCoding.display != null) extension.valueCoding.display else null,
                                                                if (extension.valueCoding.value != null) extension.valueCoding.value else null
                                                            ) else null,
                                                            if (extension.url != null) extension.url else null,
                                                            if (extension.valueQuantity != null) ItemExtensionValueQuantity(
                                                                if (extension.valueQuantity.value != null) extension.valueQuantity.value else null
                                                            ) else null
                                                        )
                                                    )
                                                }
                                            } else null,
                                            if (item.sequence != null) item.sequence else null,
                                            if (item.locationCodeableConcept != null) ItemLocationCodeableConcept(
                                                if (item.locationCodeableConcept.extension != null) ArrayList<AdjudicationLocationExtension>().apply {
                                                    // Location extensions can hold a valueCoding, a
                                                    // valueIdentifier mapped to EobResourceIdentifier,
                                                    // or both, plus a url. Each part is mapped
                                                    // independently, and no extension is skipped.
                                                    for (extension in item.locationCodeableConcept.extension) {
                                                        add(
                                                            AdjudicationLocationExtension(
                                                                if (extension.valueCoding != null) ExtensionValueCoding(
                                                                    if (extension.valueCoding.code != null) extension.valueCoding.code else null,
                                                                    if (extension.valueCoding.system != null) extension.valueCoding.system else null,
                                                                    if (extension.valueCoding.display != null) extension.valueCoding.display else null,
                                                                    if (extension.valueCoding.value != null) extension.valueCoding.value else null,
                                                                ) else null,
                                                                if (extension.valueIdentifier != null) EobResourceIdentifier(
                                                                    if (extension.valueIdentifier.system != null) extension.valueIdentifier.system else null,
                                                                    if (extension.valueIdentifier.value != null) extension.valueIdentifier.value else null,
                                                                ) else null,
                                                                if (extension.url != null) extension.url else null
                                                            )
                                                        )
                                                    }
                                                } else null,
                                                if (item.locationCodeableConcept.coding != null) ArrayList<AdjudicationReasonCoding>().apply {
                                                    // Location codings reuse AdjudicationReasonCoding. A
                                                    // location whose extension and coding lists are both
                                                    // null still yields
                                                    // ItemLocationCodeableConcept(null, null); only a
                                                    // null locationCodeableConcept makes the location
                                                    // null.
                                                    for (coding in item.locationCodeableConcept.coding) {
                                                        add(AdjudicationReasonCoding(
                                                            if (coding.code != null) coding.code else null,
                                                            if (coding.system != null) coding.system else null,
                                                            if (coding.display != null) coding.display else null
                                                        ))
                                                    }
                                                } else null
                                            ) else null,
                                            EobAdjudicationCategory(
                                                if (item.category != null && item.category.coding != null) ArrayList<AdjudicationReasonCoding>().apply {
                                                    // Item category codings copy code, system and
                                                    // display. A null category and a category with a
                                                    // null coding list both give
                                                    // EobAdjudicationCategory(null).
                                                    for (coding in item.category.coding) {
                                                        add(AdjudicationReasonCoding(
                                                            if (coding.code != null) coding.code else null,
                                                            if (coding.system != null) coding.system else null,
                                                            if (coding.display != null) coding.display else null
                                                        ))
                                                    }
                                                } else null
                                            ),
                                            if (item.quantity != null) EOBAttributesEntryResourceItemQuantity(
                                                if (item.quantity.value != null) item.quantity.value else null
                                            ) else null,
                                            if (item.adjudication != null) ArrayList<EobItemAdjudication>().apply {
                                                // Each adjudication gets a category wrapper that
                                                // always exists, plus a reason, an amount and an
                                                // extension list that are null when absent. The
                                                // amount copies code, system and value unchanged.
                                                for (adjudication in item.adjudication) {
                                                    add(
                                                        EobItemAdjudication(
                                                            EobAdjudicationCategory(
                                                                if (adjudication.category != null && adjudication.category.coding != null) ArrayList<AdjudicationReasonCoding>().apply {
                                                                    // Adjudication category codings use the same
                                                                    // AdjudicationReasonCoding shape as the item
                                                                    // category.
                                                                    for (coding in adjudication.category.coding) {
                                                                        add(AdjudicationReasonCoding(
                                                                            if (coding.code != null) coding.code else null,
                                                                            if (coding.system != null) coding.system else null,
                                                                            if (coding.display != null) coding.display else null
                                                                        ))
                                                                    }
                                                                } else null
                                                            ),
                                                            if (adjudication.reason != null) AdjudicationReason(
                                                                if (adjudication.reason.coding != null) ArrayList<AdjudicationReasonCoding>().apply {
                                                                    // A reason whose coding list is null gives
                                                                    // AdjudicationReason(null), which is distinct from a
                                                                    // null reason.
                                                                    for (coding in adjudication.reason.coding) {
                                                                        add(AdjudicationReasonCoding(
                                                                            if (coding.code != null) coding.code else null,
                                                                            if (coding.system != null) coding.system else null,
                                                                            if (coding.display != null) coding.display else null
                                                                        ))
                                                                    }
                                                                } else null
                                                            ) else null,
                                                            if (adjudication.amount != null) EobAdjudicationAmount(
                                                                if (adjudication.amount.code != null) adjudication.amount.code else null,
                                                                if (adjudication.amount.system != null) adjudication.amount.system else null,
                                                                if (adjudication.amount.value != null) adjudication.amount.value else null
                                                            ) else null,
                                                            if (adjudication.extension != null) ArrayList<EobAdjudicationExtension>().apply {
                                                                // Because of the filter below, this list can be
                                                                // shorter than the input. For example, three
                                                                // extensions whose second one has no valueCoding
                                                                // give a list of two, so positions no longer line up
                                                                // with the input.
                                                                for  (extension in adjudication.extension) {
                                                                    // Extensions without a value coding are skipped
                                                                    if (extension.valueCoding != null) {
                                                                        // Each kept extension carries code, system, display
                                                                        // and value from its coding, plus the url.
                                                                        add(EobAdjudicationExtension(
                                                                            if (extension.valueCoding != null) ExtensionValueCoding(
                                                                                if (extension.valueCoding.code != null) extension.valueCoding.code else null,
                                                                                if (extension.valueCoding.system != null) extension.valueCoding.system else null,
                                                                                if (extension.valueCoding.display != null) extension.valueCoding.display else null,
                                                                                if (extension.valueCoding.value != null) extension.valueCoding.value else null
                                                                            ) else null,
                                                                            if (extension.url != null) extension.url else null
                                                                        ))
                                                                    }
                                                                }
                                                            } else null
                                                        )
                                                    )
                                                }
                                            } else null,
                                            if (item.servicedPeriod != null) EOBAttributesEntryResourceItemServicedPeriod(
                                                if (item.servicedPeriod.start != null) item.servicedPeriod.start else null,
                                                if (item.servicedPeriod.end != null) item.servicedPeriod.end else null
                                            ) else null
                                        )
                                        )
                                    }
                                }
                            } else null
                        ) else null
                    ))
                }
            }
        } else {
            null
        }

        // Links and entries are built independently, so either one can be null while the other is
        // filled. The arguments go entries, links, then the totalRecords value.
        return EobAttributes(
            listEntry,
            listLink,
            lastUpdated
        )
    }
}
