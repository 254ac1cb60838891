/*
 * Inflates a shared layout and, once its view exists, wires a chat-bot button and a home button
 * found in that view. The chat button is hidden when the saved language starts with the secondary
 * language. The home button is hidden while the fragment sits in HomeActivity.
 */
package edu.ralritor.mobile.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.home.HomeActivity
import edu.ralritor.mobile.ui.symptomcheckernative.ChatIntents
import edu.ralritor.mobile.ui.symptomcheckernative.ChatMethod
import edu.ralritor.mobile.util.LocaleHelper

open class BaseFragment : Fragment() {

    private var homeButton: TextView? = null
    private var chatBotButton: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindChatBotButton(view)
        bindHomeButton(view)
    }

    private fun bindChatBotButton(view: View) {
        chatBotButton = view.findViewById(R.id.chatBotFragmentButton)
        val context = context
        // With no context attached, the language check is skipped and the button is shown.
        if (context != null && LocaleHelper.getSavedLanguage(context).startsWith(LocaleHelper.secondaryLanguage)) {
            chatBotButton?.visibility = View.GONE
        } else {
            chatBotButton?.setOnClickListener { v -> onChatBotClick(this, v) }
            chatBotButton?.visibility = View.VISIBLE
        }
    }

    private fun bindHomeButton(view: View) {
        homeButton = view.findViewById(R.id.homeFragmentButton)
        homeButton?.setOnClickListener { v -> onHomeClick(this, v) }
        // Hidden when the host activity is already HomeActivity.
        homeButton?.visibility = if (activity is HomeActivity) View.GONE else View.VISIBLE
    }

    companion object {

        private fun onChatBotClick(fragment: BaseFragment, view: View) {
            // Without an attached activity, no intent is built and nothing starts.
            val intent = fragment.activity?.let {
                val title = fragment.getString(R.string.chat)
                ChatIntents.createChatIntent(it, title, "", "", "", "", "", "", ChatMethod.CHAT_BOT)
            }
            intent?.let { fragment.startActivity(it) }
        }

        private fun onHomeClick(fragment: BaseFragment, view: View) {
            // Brings an existing HomeActivity forward instead of creating another, then finishes
            // the host activity.
            val intent = Intent(fragment.activity, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            fragment.activity?.startActivity(intent)
            fragment.activity?.finish()
        }
    }
}
