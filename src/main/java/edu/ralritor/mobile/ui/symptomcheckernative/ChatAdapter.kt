/*
 * Renders a chat session's messages as list rows, picking a layout from each message's type,
 * action and question type, and drives the question flow from the user's answers. When a
 * multiple-choice answer arrives through onChatAction (one answer) or onSymptomsSelected
 * (several), the adapter marks the option selected, submits the reply to the ChatSession and
 * collects present and absent concept IDs. It then either appends the next question as a new bot
 * message or, when none is left, hands the collected lists to the ChatView, and in both cases
 * calls onClear. The ChatView also gets title changes, yes/no visibility changes and option
 * progress, and tapping a user message rewinds the chat through the hosting ChatActivity. The
 * selection callbacks read state that getView sets, so a SINGLE or default multiple-choice
 * question must have been rendered before they run.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import edu.ralritor.mobile.R
import edu.ralritor.mobile.util.BodyImageUtils
import org.jetbrains.anko.runOnUiThread

class ChatAdapter(
    val mContext: Context, private val chatList: ChatSession,
    private val triageScoreTriggerInterface: ChatView
) :
    BaseAdapter(), ChatMessageCallback,
    SymptomSelectionCallback, SymptomProgressCallback {
    /**
     * Taken from the session once, at construction; getCount, getItem and getView all index into
     * this same list.
     */
    var items = chatList.getChatMessages()
    /**
     * Reassigned by getView each time a SINGLE or default multiple-choice question is rendered,
     * and read by both selection callbacks. A callback therefore acts on the most recently built
     * list, and one that runs before any such row exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var multipleChoiceList: SymptomList
    private lateinit var symptomsMultipleChoiceListAdapter: ChatMultipleChoiceAdapter
    private lateinit var symptomsMultipleChoiceMultipleReplyListAdapter: SymptomAdapter
    private lateinit var symptomsOptionsListAdapter: OptionsListAdapter
    lateinit var chatSession: TellUsMoreQuestionsModel
    /**
     * Concept IDs confirmed by the user, added to across every answered question and not cleared
     * in this class; handed to onListsUpdated once the session has no next question.
     */
    private var presentCI=ArrayList<String>()
    /**
     * Filled only by onSymptomsSelected; the single-answer path in onChatAction adds nothing here.
     */
    private var absentCI= ArrayList<String>()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Single-answer callback. The work runs on the UI thread because it changes the session, which
     * the list displays, and the adapter's own state.
     */
    override fun onChatAction(selectedText: String, conceptIDPresent: String, selected: Boolean) {
        mContext.runOnUiThread {
            // indexOfText looks the text up in the last SymptomList that getView built, so the
            // selection lands on that list.
            multipleChoiceList.setSelected(
                multipleChoiceList.indexOfText(selectedText),
                selected
            )
            chatList.submitReply(selectedText)
            presentCI.add(conceptIDPresent)
            // A non-null question is appended as a BOT MULTIPLE_CHOICE message carrying its
            // options, severities, concept IDs and type, which getView later uses to choose a
            // layout; null ends the flow and publishes the collected lists instead.
            val nextQuestion = chatList.nextQuestion()
            if (nextQuestion != null)
                chatList.addChatMessage(
                    ChatMessage(
                        nextQuestion.questionHeading,
                        nextQuestion.options,
                        ChatType.BOT,
                        ChatAction.MULTIPLE_CHOICE,
                        nextQuestion.severity,
                        nextQuestion.conceptIds,
                        nextQuestion.type
                    )
                )  else {
                triageScoreTriggerInterface.onListsUpdated(presentCI,absentCI)
            }
            // Reached on both branches, after the next message or the final lists have been handed
            // off.
            requestTriageScore()
        }
    }

    /**
     * Forwards the option text and the message index that OptionsListAdapter resolved for the tap.
     */
    public override fun onProgress(selectedText: String, index: Int) {
        triageScoreTriggerInterface.onItemAdded(selectedText, index)
    }

    /**
     * Every call builds a fresh view and holder. A SYMPTOMS message is shown as a plain bot text
     * row.
     */
    public override fun getView(index: Int, view: View?, parent: ViewGroup?): View {
        var v: View? = view
        val holder = ViewHolder()
        var resId = R.layout.item_chat_user_conversation_list
        val type: ChatType
        if (index <= items.size) {
            val chatMessage = items[index]
            type = chatMessage.type

            when (type) {
                ChatType.BOT -> {
                    // getView runs again for the same row on every scroll or relayout; the
                    // expanded flag makes sure onTitleChanged fires only the first time a bot
                    // message is drawn.
                    if(!items[index].expanded) {
                        items[index].expanded = true
                        triageScoreTriggerInterface.onTitleChanged(chatMessage.text)
                    }
                    when (chatMessage.action) {
                        ChatAction.MULTIPLE_CHOICE -> {
                            // The question type selects the inner list. SINGLE uses
                            // ChatMultipleChoiceAdapter over a SymptomList, LIST uses
                            // OptionsListAdapter over the raw options, and every other type uses
                            // SymptomAdapter over a SymptomList.
                            when (chatMessage.multiplyQuestionType) {
                                QuestionType.SINGLE -> {
                                    // Requires the message to carry options, severities and
                                    // concept IDs; if any of them is null, !! throws a
                                    // NullPointerException.
                                    multipleChoiceList =
                                        SymptomList(
                                            chatMessage.mcOptions!!,
                                            chatMessage.mcSeverity!!,
                                            chatMessage.conceptIDArray!!
                                        )
                                    symptomsMultipleChoiceListAdapter = ChatMultipleChoiceAdapter(
                                        mContext,
                                        multipleChoiceList.items,
                                        this
                                    )
                                    v = View.inflate(
                                        mContext, R.layout.item_chat_bot_conversation_symptom_list,
                                        null
                                    )
                                    holder.textViewMCChatUser = v.findViewById<TextView>(R.id.textView_mc_chat_bot)!!
                                    holder.textViewMCChatUser.text = chatMessage.text
                                    holder.listViewSymptomList =
                                        v.findViewById(R.id.listView_symptom_list)
                                    holder.listViewSymptomList
                                        .adapter = symptomsMultipleChoiceListAdapter
                                    BodyImageUtils.fitListViewToAllItems(holder.listViewSymptomList)
                                    holder.listViewSymptomList
                                        .onItemClickListener =
                                        AdapterView.OnItemClickListener { parent, view, position, id -> }
                                }
                                QuestionType.LIST -> {
                                    // Gets the whole message list so that each option tap can find
                                    // the message the option belongs to.
                                    symptomsOptionsListAdapter = OptionsListAdapter(
                                        mContext,
                                        chatMessage.mcOptions!!,
                                        this,
                                        items
                                    )
                                    v = View.inflate(
                                        mContext, R.layout.item_chat_bot_conversation_symptom_list,
                                        null
                                    )
                                    holder.textViewMCChatUser = v.findViewById<TextView>(R.id.textView_mc_chat_bot)!!
                                    holder.textViewMCChatUser.text = chatMessage.text
                                    holder.listViewSymptomList =
                                        v.findViewById(R.id.listView_symptom_list)
                                    holder.listViewSymptomList.adapter = symptomsOptionsListAdapter
                                    // The height is fitted from the number of options, not by
                                    // measuring the inflated rows.
                                    BodyImageUtils.fitListViewHeight(
                                        holder.listViewSymptomList,
                                        chatMessage.mcOptions!!.size
                                    )
                                }
                                else -> {
                                    // Reassigns the shared multipleChoiceList, just as the SINGLE
                                    // branch does, so later onSymptomsSelected calls resolve
                                    // against this question.
                                    multipleChoiceList =
                                        SymptomList(
                                            chatMessage.mcOptions!!,
                                            chatMessage.mcSeverity!!,
                                            chatMessage.conceptIDArray!!
                                        )
                                    symptomsMultipleChoiceMultipleReplyListAdapter = SymptomAdapter(
                                        mContext,
                                        multipleChoiceList.items,
                                        this
                                    )
                                    v = View.inflate(
                                        mContext, R.layout.item_chat_bot_conversation_symptom_list,
                                        null
                                    )
                                    holder.textViewMCChatUser = v.findViewById<TextView>(R.id.textView_mc_chat_bot)!!
                                    holder.textViewMCChatUser.text = chatMessage.text
                                    holder.listViewSymptomList =
                                        v.findViewById(R.id.listView_symptom_list)
                                    holder.listViewSymptomList
                                        .adapter = symptomsMultipleChoiceMultipleReplyListAdapter
                                    BodyImageUtils.fitListViewHeight(
                                        holder.listViewSymptomList,
                                        chatMessage.mcOptions!!.size
                                    )
                                    holder.listViewSymptomList
                                        .onItemClickListener =
                                        AdapterView.OnItemClickListener { parent, view, position, id -> }
                                }
                            }

                        }
                        ChatAction.RECOMMENDATION -> {
                            v = View.inflate(mContext, R.layout.item_chat_bot_recommondations_list, null)
                            holder.textViewChatBot = v.findViewById<TextView>(R.id.textView_recommendation)!!
                            holder.textViewChatBot.text = chatMessage.text
                        }
                        ChatAction.YES_NO -> {
                            v = View.inflate(mContext, R.layout.item_chat_bot_multiple_choice_multiple_reply_list, null)

                            holder.textViewChatBot = v.findViewById<TextView>(R.id.textView_multiple_choice2)!!
                            holder.textViewChatBot.text = chatMessage.text

                            // Yes shows and No hides through onVisibilityChanged; these radios
                            // submit no reply to the session.
                            v.findViewById<RadioButton>(R.id.radio_button_yes).setOnClickListener {
                                setTriageEnabled(true)
                            }
                            v.findViewById<RadioButton>(R.id.radio_button_no).setOnClickListener {
                                setTriageEnabled(false)
                            }

                        }
                        ChatAction.INFO -> {
                            v = View.inflate(mContext, R.layout.item_chat_bot_info, null)

                            holder.textViewChatBotInfoHeading = v.findViewById<TextView>(R.id.textView_heading)!!
                            holder.textViewChatBotInfoHeading.text = chatMessage.text

                            holder.textViewChatBotInfoDescription = v.findViewById<TextView>(R.id.textView_description)!!
                            // The description line shows the message's conversationId.
                            holder.textViewChatBotInfoDescription.text = chatMessage.conversationId
                        }
                        ChatAction.SYMPTOMS -> {
                            v = LayoutInflater.from(mContext).inflate(
                                R.layout.item_chat_bot_conversation_list,
                                parent, false
                            )
                            holder.textViewChatBot =
                                v.findViewById(R.id.textView_chat_bot)
                            holder.textViewChatBot.text = chatMessage.text
                        }
                        else -> {
                            resId = R.layout.item_chat_bot_conversation_list
                            v = LayoutInflater.from(mContext).inflate(
                                resId,
                                parent, false
                            )
                            holder.textViewChatBot =
                                v.findViewById(R.id.textView_chat_bot)
                            holder.textViewChatBot.text = chatMessage.text
                        }
                    }

                }
                else -> {
                    // Every non-BOT message uses the user layout that resId still holds from its
                    // initial value.
                    v = LayoutInflater.from(mContext).inflate(
                        resId, parent,
                        false
                    )
                    holder.textViewChatUser =
                        v.findViewById(R.id.textView_chat_user)
                    holder.textViewChatUser.text = chatMessage.text
                    // The tag is offset by 1000 and decoded again by toChatIndex in the click
                    // handler. For example, row 3 gets tag 1003, which decodes back to 3.
                    holder.textViewChatUser.tag = index + 1000
                    holder.textViewChatUser.setOnClickListener { view ->
                        val tag = view.tag as Int
                        // The context is cast to ChatActivity to reach rewindChatTo, so the
                        // adapter must be built with a ChatActivity; any other Context throws a
                        // ClassCastException on the first tap.
                        val chatIndex = toChatIndex(tag)
                        (mContext as ChatActivity).rewindChatTo(chatIndex)
                    }
                }
            }
        }

        // Each handled branch assigns v; if none ran, !! throws.
        return v!!
    }

    /**
     * Reduces a tag modulo 1000 and adds 1000 when Kotlin's % gives a negative remainder. 1003
     * gives 3, and -997 gives -997 + 1000 = 3, so only positions below 1000 come back unchanged.
     */
    private fun toChatIndex(index: Int): Int = index % 1000 + if (index % 1000 < 0){
        1000
    } else {
        0
    }

    /**
     * Only calls onClear on the ChatView. Both answer callbacks call it as their last step.
     */
    private fun requestTriageScore() {
        triageScoreTriggerInterface.onClear()
    }

    private fun setTriageEnabled(enabled: Boolean) {
        triageScoreTriggerInterface.onVisibilityChanged(enabled)
    }

    /**
     * A new holder is made on every getView call and never stored as a view tag, so it only groups
     * one call's lookups, and only the fields set by the chosen branch are initialized.
     */
    private class ViewHolder {

        internal lateinit var textViewChatBot: TextView
        internal lateinit var textViewChatUser: TextView
        internal lateinit var listViewSymptomList: ListView
        internal lateinit var textViewMCChatUser: TextView
        internal lateinit var textViewChatBotInfoHeading: TextView
        internal lateinit var textViewChatBotInfoDescription: TextView
    }

    /**
     * Multi-answer counterpart of onChatAction. All chosen texts are submitted as one reply joined
     * by newlines, so ["Cough", "Fever"] becomes "Cough\nFever", and both present and absent
     * concept IDs are collected.
     */
    override fun onSymptomsSelected(
        selectedText: ArrayList<String>,
        conceptIDPresent: ArrayList<String>,
        conceptIDAbsent: ArrayList<String>
    ) {
        mContext.runOnUiThread {
            // Only the first chosen text is marked selected; an empty selectedText throws
            // IndexOutOfBoundsException here.
            multipleChoiceList.setSelected(
                multipleChoiceList.indexOfText(selectedText[0]),
                true
            )
            chatList.submitReply(selectedText.joinToString("\n"))

            for (i in conceptIDPresent){
                presentCI.add(i)
            }
            for (i in conceptIDAbsent){
                absentCI.add(i)
            }
            val nextQuestion = chatList.nextQuestion()
            if (nextQuestion != null)
                chatList.addChatMessage(
                    ChatMessage(
                        nextQuestion.questionHeading,
                        nextQuestion.options,
                        ChatType.BOT,
                        ChatAction.MULTIPLE_CHOICE,
                        nextQuestion.severity,
                        nextQuestion.conceptIds,
                        nextQuestion.type
                    )
                ) else {
                    // The flow ends once the session has no next question: both collected lists go
                    // to the ChatView, and onClear then runs below.
                    triageScoreTriggerInterface.onListsUpdated(presentCI,absentCI)
            }
            requestTriageScore()
        }

    }

}
