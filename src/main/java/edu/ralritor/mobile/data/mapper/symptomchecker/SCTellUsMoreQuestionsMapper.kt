/*
 * Builds the domain TellUsMoreQuestionsInfo from a tell-us-more questions response entity. The
 * entity carries four lists: PrimaryCCC_OPQRST, SecondaryCCC_OPQRSTSeverity, PrimaryCCC and
 * PrimaryCCCSafetyNet. Each list is walked the same three levels deep, turning every top-level
 * item's Groups and every group's Options into TellUsMoreGroup and TellUsMoreOption objects. Only
 * the wrapper type of the top-level item differs per list. The four results are built
 * independently and handed positionally to the domain constructor at the end.
 */
package edu.ralritor.mobile.data.mapper.symptomchecker

import edu.ralritor.mobile.data.remote.model.symptomchecker.SCTellUsMoreQuestionsEntity
import edu.ralritor.mobile.domain.model.symptomchecker.TellUsMoreGroup
import edu.ralritor.mobile.domain.model.symptomchecker.TellUsMoreOption
import edu.ralritor.mobile.domain.model.symptomchecker.PrimaryCCCGroups
import edu.ralritor.mobile.domain.model.symptomchecker.PrimaryCCCOPQRSTGroups
import edu.ralritor.mobile.domain.model.symptomchecker.PrimaryCCCSafetyNetGroups
import edu.ralritor.mobile.domain.model.symptomchecker.SecondarySeverityGroups
import edu.ralritor.mobile.domain.model.symptomchecker.TellUsMoreQuestionsInfo

/** Mapper to convert between [TellUsMoreQuestionsInfo] and [SCTellUsMoreQuestionsEntity]
 * since they are used in differently layers. (data layer and domain layer)
 *
 */
class SCTellUsMoreQuestionsMapper {

    /**
     * Convert [SCTellUsMoreQuestionsEntity] to [TellUsMoreQuestionsInfo]
     *
     * @param entity Entity from data layer
     * @return Model for domain layer
     */
    fun mapTellUsMoreQuestions(entity:SCTellUsMoreQuestionsEntity):TellUsMoreQuestionsInfo{

        // Filled in the same order as the entity list; an empty entity list leaves it empty.
        val primaryCCC_OPQRSTList = ArrayList<PrimaryCCCOPQRSTGroups>()

        for(info in entity.PrimaryCCC_OPQRST){
            val eachList = info

            // A fresh group list per top-level item keeps each item's groups separate; for
            // example, two items with two groups and one group give wrappers holding two and one
            // TellUsMoreGroup.
            val groups =ArrayList<TellUsMoreGroup>()



            for(i in eachList.Groups){

                // Likewise, a new option list is made per group, so options are never shared
                // between groups.
                val options = ArrayList<TellUsMoreOption>()

                for(o in i.Options){

                    // Only four option fields are carried over: concept id, localized title,
                    // acuity rating colour image and numeric acuity rating.
                    val option = TellUsMoreOption(
                        o.ConceptId,
                        o.TitleLocalized,
                        o.EvaluationAcuityRatingColorImg,
                        o.EvaluationAcuityRatingNumeric
                    )
                    options.add(option)
                }

                // A group keeps its id, its title and its localized question text, plus the
                // options just built, in input order.
                val group = TellUsMoreGroup(
                    i.GroupID,
                    i.GroupTitle,
                    i.GroupQuestionPLLocalized,
                    options
                )

                groups.add(group)
            }
            // The wrapper pairs the item's InputConceptId with its groups, so each concept id
            // stays attached to the questions built from it.
            val primaryCCCOPQRST = PrimaryCCCOPQRSTGroups(
                eachList.InputConceptId,
                groups
            )

            primaryCCC_OPQRSTList.add(primaryCCCOPQRST)
        }

        /*** entity.SecondaryCCC_OPQRSTSeverity ***/


        val secondarySeverityGroupsList = ArrayList<SecondarySeverityGroups>()

        // Same three-level walk as above, but each top-level item here ends up as a
        // SecondarySeverityGroups.
        for(info in entity.SecondaryCCC_OPQRSTSeverity){
            val eachList = info

            val groups =ArrayList<TellUsMoreGroup>()



            for(i in eachList.Groups){

                val options = ArrayList<TellUsMoreOption>()

                for(o in i.Options){

                    val option = TellUsMoreOption(
                        o.ConceptId,
                        o.TitleLocalized,
                        o.EvaluationAcuityRatingColorImg,
                        o.EvaluationAcuityRatingNumeric
                    )
                    options.add(option)
                }

                val group = TellUsMoreGroup(
                    i.GroupID,
                    i.GroupTitle,
                    i.GroupQuestionPLLocalized,
                    options
                )

                groups.add(group)
            }
            // Holds the SecondarySeverityGroups wrapper, which is the type the secondary severity
            // list collects.
            val primaryCCCOPQRST = SecondarySeverityGroups(
                eachList.InputConceptId,
                groups
            )

            secondarySeverityGroupsList.add(primaryCCCOPQRST)
        }

        /*** entity.PrimaryCCC ***/

        val primaryCCCList = ArrayList<PrimaryCCCGroups>()

        // This is the same walk again, producing PrimaryCCCGroups items.
        for(info in entity.PrimaryCCC){
            val eachList = info

            val groups =ArrayList<TellUsMoreGroup>()

            for(i in eachList.Groups){

                val options = ArrayList<TellUsMoreOption>()

                for( o in i.Options){

                    val option = TellUsMoreOption(
                        o.ConceptId,
                        o.TitleLocalized,
                        o.EvaluationAcuityRatingColorImg,
                        o.EvaluationAcuityRatingNumeric
                    )
                    options.add(option)
                }

                val group = TellUsMoreGroup(
                    i.GroupID,
                    i.GroupTitle,
                    i.GroupQuestionPLLocalized,
                    options
                )

                groups.add(group)
            }
            // Pairs the PrimaryCCC item's concept id with its groups.
            val primaryCCC = PrimaryCCCGroups(
                eachList.InputConceptId,
                groups
            )

            primaryCCCList.add(primaryCCC)
        }

        /*** primaryCCCSafetyNet ***/
        val primaryCCCSafetyNetList = ArrayList<PrimaryCCCSafetyNetGroups>()

        // This is the same walk again, producing PrimaryCCCSafetyNetGroups items.
        for(info in entity.PrimaryCCCSafetyNet){
            val eachList = info

            val groups =ArrayList<TellUsMoreGroup>()

            for(i in eachList.Groups){

                val options = ArrayList<TellUsMoreOption>()

                for(o in i.Options){

                    val option = TellUsMoreOption(
                        o.ConceptId,
                        o.TitleLocalized,
                        o.EvaluationAcuityRatingColorImg,
                        o.EvaluationAcuityRatingNumeric
                    )
                    options.add(option)
                }

                val group = TellUsMoreGroup(
                    i.GroupID,
                    i.GroupTitle,
                    i.GroupQuestionPLLocalized,
                    options
                )

                groups.add(group)
            }
            // Same pairing for a safety net item: its concept id and the groups built from it.
            val primaryCCCSafetyNet = PrimaryCCCSafetyNetGroups(
                eachList.InputConceptId,
                groups
            )
            primaryCCCSafetyNetList.add(primaryCCCSafetyNet)
        }

        // The four lists are passed by position in the order primary OPQRST, secondary severity,
        // primary CCC and safety net, which has to match the TellUsMoreQuestionsInfo constructor.
        return TellUsMoreQuestionsInfo(
            primaryCCC_OPQRSTList,
            secondarySeverityGroupsList,
            primaryCCCList,
            primaryCCCSafetyNetList
        )
    }
}
