/*
 * Keeps the state of one symptom-checker chat: the visible message list, the recorded answers, and
 * an ordered queue of questions with a cursor that starts at -1. loadQuestions fills the queue,
 * and nextQuestion and selectQuestion move the cursor. submitReply turns a pending multiple-choice
 * message into a bot line followed by the user's reply. removeChatMessage steps the cursor back
 * while deleting a message. nextQuestion returns nothing until loadQuestions has run.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import edu.ralritor.mobile.R

class ChatSession(context: Context, symptomArea: String, symptomAreaIssue: String, chatMethod: ChatMethod) {
    private val chatMessages = ArrayList<ChatMessage>()
    private val answers = ArrayList<String>()
    private val questions = ArrayList<SymptomQuestion>()
    private var questionIndex = -1

    init {
        // Only NORMAL_CHAT seeds the transcript, in four messages: a first prompt, the user's
        // symptom area, a second prompt with the area put into its format string, and the user's
        // issue. Any other chat method starts with an empty list.
        if (chatMethod == ChatMethod.NORMAL_CHAT) {
            chatMessages.add(ChatMessage(context.getString(R.string.symptom_checker_chat_first_option)))
            chatMessages.add(ChatMessage(symptomArea, null, ChatType.USER))
            chatMessages
                .add(
                    ChatMessage(
                        String.format(
                            context.getString(R.string.symptom_checker_chat_second_option),
                            symptomArea
                        )
                    )
                )
            chatMessages.add(ChatMessage(symptomAreaIssue, null, ChatType.USER))
        }
    }

    fun addChatMessage(chat: ChatMessage) {
        chatMessages.add(chat)
    }

    fun addAnswer(s: String) {
        answers.add(s)
    }

    /**
     * Returns the live list and not a copy, so callers that add or remove items change this
     * session's transcript directly.
     */
    fun getChatMessages(): ArrayList<ChatMessage> {
        return chatMessages
    }

    /**
     * Advances the cursor before checking it, so the first call returns questions[0]. With two
     * questions, calls return the first, then the second, then null. Each further call keeps
     * raising the index while still returning null.
     */
    fun nextQuestion(): SymptomQuestion? {
        questionIndex++
        if (questionIndex < questions.size && hasNextQuestion()) return questions[questionIndex]
        return null
    }

    /**
     * Finds the first question whose heading equals title exactly and moves the cursor onto it, so
     * the next call to nextQuestion returns the question after it. With no match, or with an empty
     * queue where 0..-1 is an empty range, it returns null and leaves the cursor unchanged.
     */
    fun selectQuestion(title: String): SymptomQuestion? {
        for (i in 0..questions.size - 1) {
            if (questions[i].questionHeading == title) {
                questionIndex = i
                return questions[i]
            }
        }

        return null
    }

    /**
     * Appends to the queue without clearing it, so loading twice duplicates the questions. The
     * four sections are read in a fixed order (primary OPQRST, secondary severity, primary CCC,
     * safety net), and nextQuestion asks them in that order. The first two sections become SINGLE
     * questions and the last two become MULTIPLE. Every element and group is cast with as, so an
     * element of another type throws ClassCastException.
     */
    fun loadQuestions(tellUsMoreQuestionsModel: TellUsMoreQuestionsModel) {
        for (primaryCCCOPQRST in tellUsMoreQuestionsModel.getPrimaryCCCOPQRST()) {
            var primartyCCCOPQRST = primaryCCCOPQRST as PrimaryCCCOPQRST

            if (primartyCCCOPQRST.InputConceptId != "") {

                for (group in primartyCCCOPQRST.Groups) {
                    val questionGroup = group as QuestionGroup
                    val conceptIds = ArrayList<String>()
                    val subTitles = ArrayList<String>()
                    val colorUrls = ArrayList<String>()

                    // Null titles and image URLs are stored as empty strings, so subTitles and
                    // colorUrls stay the same length as conceptIds and their indices line up.
                    for (option in questionGroup.getOptions()) {
                        conceptIds.add(option.conceptId.toString())
                        if (option.title != null)
                            subTitles.add(option.title)
                        else
                            subTitles.add("")
                        if (option.colorImageUrl != null)
                            colorUrls.add(option.colorImageUrl)
                        else
                            colorUrls.add("")
                    }
                    // A group with no localized question text is dropped along with its options,
                    // so every queued question has a heading.
                    if(questionGroup.getGroupQuestionLocalized() != null)
                        questions.add(
                            SymptomQuestion(
                                questionGroup.getGroupQuestionLocalized()!!,
                                subTitles,
                                colorUrls,
                                conceptIds,
                                QuestionType.SINGLE
                            )
                        )
                }
            }
        }

        for (secondaryCCCOPQRSTSeverity in tellUsMoreQuestionsModel.getSecondaryCCCOPQRSTSeverity()) {
            var secondaryCCCOPQRST = secondaryCCCOPQRSTSeverity as SecondaryCCCModel
            // The id is nullable here, and null does not equal the empty string, so a null id does
            // not skip the entry.
            if (secondaryCCCOPQRST.getInputConceptId() != "") {
                for (group in secondaryCCCOPQRST.getGroups()) {
                    val questionGroup = group as QuestionGroup
                    val conceptIds = ArrayList<String>()
                    val subTitles = ArrayList<String>()
                    val colorUrls = ArrayList<String>()

                    for (option in questionGroup.getOptions()) {
                        conceptIds.add(option.conceptId.toString())
                        if (option.title != null)
                            subTitles.add(option.title)
                        else
                            subTitles.add("")
                        if (option.colorImageUrl != null)
                            colorUrls.add(option.colorImageUrl)
                        else
                            colorUrls.add("")
                    }
                    if(questionGroup.getGroupQuestionLocalized() != null)
                        questions.add(
                            SymptomQuestion(
                                questionGroup.getGroupQuestionLocalized()!!,
                                subTitles,
                                colorUrls,
                                conceptIds,
                                QuestionType.SINGLE
                            )
                        )

                }
            }
        }

        for (primaryCCC in tellUsMoreQuestionsModel.getPrimaryCCC()) {
            var _primaryCCC  = primaryCCC as PrimaryCCC
            if (_primaryCCC.InputConceptId != "") {
                for (group in _primaryCCC.Groups) {
                    val questionGroup = group as QuestionGroup
                    val conceptIds = ArrayList<String>()
                    val subTitles = ArrayList<String>()
                    val colorUrls = ArrayList<String>()

                    for (option in questionGroup.getOptions()) {
                        conceptIds.add(option.conceptId.toString())
                        if (option.title != null)
                            subTitles.add(option.title)
                        else
                            subTitles.add("")
                        if (option.colorImageUrl != null)
                            colorUrls.add(option.colorImageUrl)
                        else
                            colorUrls.add("")
                    }
                    if(questionGroup.getGroupQuestionLocalized() != null)
                        questions.add(
                            SymptomQuestion(
                                questionGroup.getGroupQuestionLocalized()!!,
                                subTitles,
                                colorUrls,
                                conceptIds,
                                QuestionType.MULTIPLE
                            )
                        )
                }
            }
        }


        for (primaryCCC in tellUsMoreQuestionsModel.getPrimaryCCCSafetyNet()) {
            var primaryCCCSafetyNet  = primaryCCC as PrimaryCCCSafetyNet
            if (primaryCCCSafetyNet.InputConceptId != "") {
                for (group in primaryCCCSafetyNet.Groups) {
                    val questionGroup = group as QuestionGroup
                    val conceptIds = ArrayList<String>()
                    val subTitles = ArrayList<String>()
                    val colorUrls = ArrayList<String>()

                    for (option in questionGroup.getOptions()) {
                        conceptIds.add(option.conceptId.toString())
                        if (option.title != null)
                            subTitles.add(option.title)
                        else
                            subTitles.add("")
                        if (option.colorImageUrl != null)
                            colorUrls.add(option.colorImageUrl)
                        else
                            colorUrls.add("")
                    }
                    if(questionGroup.getGroupQuestionLocalized() != null)
                        questions.add(
                            SymptomQuestion(
                                questionGroup.getGroupQuestionLocalized()!!,
                                subTitles,
                                colorUrls,
                                conceptIds,
                                QuestionType.MULTIPLE
                            )
                        )

                }
            }
        }
    }

    /**
     * True while the cursor lies inside the queue. Right after the last question is returned it is
     * still true, because the cursor then equals size - 1.
     */
    fun hasNextQuestion(): Boolean {
        return questionIndex < questions.size
    }

    fun submitReply(userReply: String) {
        // Acts only when the last message carries MULTIPLE_CHOICE. That message is rebuilt from
        // its text alone as a BOT message, then the reply is added as a USER message and stored in
        // answers. Any other reply is ignored, and an empty transcript makes last() throw
        // NoSuchElementException.
        if (chatMessages.last().action == ChatAction.MULTIPLE_CHOICE) {
            val cm = chatMessages.last().text
            chatMessages.remove(chatMessages.last())
            chatMessages.add(ChatMessage(cm, null, ChatType.BOT))
            chatMessages.add(ChatMessage(userReply, null, ChatType.USER))
            addAnswer(userReply)
        }
    }

    /**
     * Steps the cursor back one question, clamped at -1 (so a cursor of 0 or -1 ends at -1). This
     * happens even when nothing is removed. An i at or past the end is ignored, while a negative i
     * reaches removeAt and throws.
     */
    fun removeChatMessage(i: Int) {
        questionIndex--

        if (questionIndex < -1)
            questionIndex = -1

        if (i < chatMessages.size)
            chatMessages.removeAt(i)
    }

}
