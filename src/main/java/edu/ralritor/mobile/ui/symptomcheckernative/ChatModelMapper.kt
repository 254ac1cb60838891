package edu.ralritor.mobile.ui.symptomcheckernative

import edu.ralritor.mobile.domain.model.symptomchecker.TellUsMoreQuestionsInfo

/**
 * Converts TellUsMoreQuestionsInfo into TellUsMoreQuestionsModel by copying each of its four
 * question sections into new lists.
 */
class ChatModelMapper {

    /**
     * The constructor arguments are positional: primary OPQRST, secondary severity, primary, then
     * safety net. Reordering these blocks would put sections in the wrong slots.
     */
    fun toChatModel(entity: TellUsMoreQuestionsInfo) = TellUsMoreQuestionsModel(
        mutableListOf<PrimaryCCCOpqrst>().apply {
            // The four source lists, their groups, and their options are read without null checks.
            // Concept, group and option order is kept as received.
            entity.primaryCccOpqrst.forEach {
                add(
                    PrimaryCCCOpqrst(
                        it.inputConceptId,
                        mutableListOf<QuestionGroup>().apply {
                            it.groups.forEach { g ->
                                add(
                                    QuestionGroup(
                                        g.groupId,
                                        g.groupTitle,
                                        g.groupQuestionPLLocalized,
                                        mutableListOf<SymptomOption>().apply {
                                            // An option carries its concept id, localized title,
                                            // and both acuity fields unchanged. The same option
                                            // mapping is repeated in all four sections, so changes
                                            // must be made to each.
                                            g.options.forEach { o ->
                                                add(
                                                    SymptomOption(
                                                        o.conceptId,
                                                        o.titleLocalized,
                                                        o.evaluationAcuityRatingColorImg,
                                                        o.evaluationAcuityRatingNumeric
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
            // Secondary severity entries go into SecondaryCCCModel, using the same group and
            // option mapping as the primary sections.
            entity.secondaryCccOpqrstSeverity.forEach {
                add(
                    SecondaryCCCModel(
                        it.inputConceptId,
                        mutableListOf<QuestionGroup>().apply {
                            it.groups.forEach { g ->
                                add(
                                    QuestionGroup(
                                        g.groupId,
                                        g.groupTitle,
                                        g.groupQuestionPLLocalized,
                                        mutableListOf<SymptomOption>().apply {
                                            g.options.forEach { o ->
                                                add(
                                                    SymptomOption(
                                                        o.conceptId,
                                                        o.titleLocalized,
                                                        o.evaluationAcuityRatingColorImg,
                                                        o.evaluationAcuityRatingNumeric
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
        mutableListOf<PrimaryCCC2>().apply {
            entity.primaryCcc.forEach {
                add(
                    PrimaryCCC2(
                        it.inputConceptId,
                        mutableListOf<QuestionGroup>().apply {
                            it.groups.forEach { g ->
                                add(
                                    QuestionGroup(
                                        g.groupId,
                                        g.groupTitle,
                                        g.groupQuestionPLLocalized,
                                        mutableListOf<SymptomOption>().apply {
                                            g.options.forEach { o ->
                                                add(
                                                    SymptomOption(
                                                        o.conceptId,
                                                        o.titleLocalized,
                                                        o.evaluationAcuityRatingColorImg,
                                                        o.evaluationAcuityRatingNumeric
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
        mutableListOf<PrimaryCCCSafetyNet2>().apply {
            // Safety-net entries are mapped last and fill the fourth argument.
            entity.primaryCccSafetyNet.forEach {
                add(
                    PrimaryCCCSafetyNet2(
                        it.inputConceptId,
                        mutableListOf<QuestionGroup>().apply {
                            it.groups.forEach { g ->
                                add(
                                    QuestionGroup(
                                        g.groupId,
                                        g.groupTitle,
                                        g.groupQuestionPLLocalized,
                                        mutableListOf<SymptomOption>().apply {
                                            g.options.forEach { o ->
                                                add(
                                                    SymptomOption(
                                                        o.conceptId,
                                                        o.titleLocalized,
                                                        o.evaluationAcuityRatingColorImg,
                                                        o.evaluationAcuityRatingNumeric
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
