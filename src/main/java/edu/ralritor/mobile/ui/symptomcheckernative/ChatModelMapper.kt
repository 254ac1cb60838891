/*
 * Converts a TellUsMoreQuestionsInfo into a TellUsMoreQuestionsModel by rebuilding four sections
 * of symptom question data. Each section is a list of items keyed by an input concept id; each
 * item holds question groups, and each group holds options. Every level is copied field by field
 * into fresh mutable lists in source order. The four sections are built one after another and
 * passed by position, so their order here must match the model's constructor. Element types are
 * checked by casts, so one element of an unexpected type stops the whole conversion.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.TellUsMoreGroup
import edu.ralritor.mobile.domain.model.symptomchecker.PrimaryCCCGroups
import edu.ralritor.mobile.domain.model.symptomchecker.PrimaryCCCOPQRSTGroups
import edu.ralritor.mobile.domain.model.symptomchecker.PrimaryCCCSafetyNetGroups
import edu.ralritor.mobile.domain.model.symptomchecker.SecondarySeverityGroups
import edu.ralritor.mobile.domain.model.symptomchecker.TellUsMoreQuestionsInfo

class ChatModelMapper {

    /**
     * Arguments are positional: primary OPQRST, secondary severity, primary CCC, then primary
     * safety net. An empty source list gives an empty section; no section is skipped or merged
     * with another.
     */
    fun toChatModel(entity: TellUsMoreQuestionsInfo) = TellUsMoreQuestionsModel(
        mutableListOf<PrimaryCCCOPQRST>().apply {
            entity.primaryCccOpqrst.forEach {
                // The cast smart-casts it so that InputConceptId and Groups resolve below. An
                // element of any other type throws ClassCastException, and no model is returned.
                it as PrimaryCCCOPQRSTGroups
                add(
                    PrimaryCCCOPQRST(
                        it.InputConceptId,
                        mutableListOf<QuestionGroup>().apply {
                            it.Groups.forEach { g ->
                                add(
                                    QuestionGroup(
                                        g.GroupID,
                                        g.GroupTitle,
                                        g.GroupQuestionPLLocalized,
                                        mutableListOf<SymptomOption>().apply {
                                            // Each option keeps its concept id, localized title,
                                            // acuity colour image and numeric acuity rating
                                            // unchanged; no sorting or filtering happens at this
                                            // level.
                                            g.Options.forEach { o ->
                                                add(
                                                    SymptomOption(
                                                        o.ConceptId,
                                                        o.TitleLocalized,
                                                        o.EvaluationAcuityRatingColorImg,
                                                        o.EvaluationAcuityRatingNumeric
                                                    )
                                                )
                                            }
                                        }
                                    )
                                )
                            }
                        }
                    )
                )
            }
        },
        mutableListOf<SecondaryCCCModel>().apply {
            entity.secondaryCccOpqrstSeverity.forEach {
                // This section's source type uses lower-case inputConceptId and groups, unlike the
                // other three sections, and the same cast rule applies.
                it as SecondarySeverityGroups
                add(
                    SecondaryCCCModel(
                        it.inputConceptId,
                        mutableListOf<QuestionGroup>().apply {
                            // Each group is also cast to TellUsMoreGroup before its fields are
                            // read, so a group of another type fails the conversion here.
                            it.groups.forEach { g ->
                                g as TellUsMoreGroup
                                add(
                                    QuestionGroup(
                                        g.GroupID,
                                        g.GroupTitle,
                                        g.GroupQuestionPLLocalized,
                                        mutableListOf<SymptomOption>().apply {
                                            // Options are copied exactly as in the other sections,
                                            // so a change to SymptomOption must be made in all
                                            // four copies.
                                            g.Options.forEach { o ->
                                                add(
                                                    SymptomOption(
                                                        o.ConceptId,
                                                        o.TitleLocalized,
                                                        o.EvaluationAcuityRatingColorImg,
                                                        o.EvaluationAcuityRatingNumeric
                                                    )
                                                )
                                            }
                                        }
                                    )
                                )
                            }
                        }
                    )
                )
            }
        },
        mutableListOf<PrimaryCCC>().apply {
            // This section has the same shape as the OPQRST section; it reads from primaryCcc and
            // casts to PrimaryCCCGroups.
            entity.primaryCcc.forEach {
                it as PrimaryCCCGroups
                add(
                    PrimaryCCC(
                        it.InputConceptId,
                        mutableListOf<QuestionGroup>().apply {
                            it.Groups.forEach { g ->
                                add(
                                    QuestionGroup(
                                        g.GroupID,
                                        g.GroupTitle,
                                        g.GroupQuestionPLLocalized,
                                        mutableListOf<SymptomOption>().apply {
                                            g.Options.forEach { o ->
                                                add(
                                                    SymptomOption(
                                                        o.ConceptId,
                                                        o.TitleLocalized,
                                                        o.EvaluationAcuityRatingColorImg,
                                                        o.EvaluationAcuityRatingNumeric
                                                    )
                                                )
                                            }
                                        }
                                    )
                                )
                            }
                        }
                    )
                )
            }
        },
        mutableListOf<PrimaryCCCSafetyNet>().apply {
            // The last section is read from primaryCccSafetyNet and fills the fourth constructor
            // argument.
            entity.primaryCccSafetyNet.forEach {
                it as PrimaryCCCSafetyNetGroups
                add(
                    PrimaryCCCSafetyNet(
                        it.InputConceptId,
                        mutableListOf<QuestionGroup>().apply {
                            it.Groups.forEach { g ->
                                add(
                                    QuestionGroup(
                                        g.GroupID,
                                        g.GroupTitle,
                                        g.GroupQuestionPLLocalized,
                                        mutableListOf<SymptomOption>().apply {
                                            // This is the final inner loop of the model. Nothing
                                            // is validated, so null or empty option fields pass
                                            // through as given.
                                            g.Options.forEach { o ->
                                                add(
                                                    SymptomOption(
                                                        o.ConceptId,
                                                        o.TitleLocalized,
                                                        o.EvaluationAcuityRatingColorImg,
                                                        o.EvaluationAcuityRatingNumeric
                                                    )
                                                )
                                            }
                                        }
                                    )
                                )
                            }
                        }
                    )
                )
            }
        }
    )
}
