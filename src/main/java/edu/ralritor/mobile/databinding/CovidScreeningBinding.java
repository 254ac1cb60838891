/*
 * Wraps the views of the layout_covid_screening_questions layout in typed final fields so callers
 * reach them without repeated lookups. inflate creates the layout and hands its root to bind. bind
 * resolves each child ID in a fixed order and builds the instance only when every one is found;
 * the first absent ID ends the lookup with a NullPointerException that names it. The
 * chatbot_layout child is wrapped by ChatBotHomeButtonsBinding, so its inner views are reached
 * through that nested binding. The constructor sets every field once and nothing changes them
 * afterwards.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class CovidScreeningBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final Button firstOptionButton;

    public final Button learnMoreButton;

    public final Button secondOptionButton;

    public final Guideline guideline;

    /**
     * Holds the nested binding built from the chatbot_layout view, not the view itself.
     */
    public final ChatBotHomeButtonsBinding chatbotLayout;

    public final ConstraintLayout covidQuestionsLayout;

    public final TextView covidText;

    public CovidScreeningBinding(ConstraintLayout root, Button firstOptionButton, Button learnMoreButton, Button secondOptionButton, Guideline guideline, ChatBotHomeButtonsBinding chatbotLayout, ConstraintLayout covidQuestionsLayout, TextView covidText) {
        this.root = root;
        this.firstOptionButton = firstOptionButton;
        this.learnMoreButton = learnMoreButton;
        this.secondOptionButton = secondOptionButton;
        this.guideline = guideline;
        this.chatbotLayout = chatbotLayout;
        this.covidQuestionsLayout = covidQuestionsLayout;
        this.covidText = covidText;
    }

    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull
    public static CovidScreeningBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout's own root, which bind later casts to
        // ConstraintLayout, while parent still supplies layout parameters. Attaching is done by
        // hand below, so attachToParent true requires a non-null parent or addView fails.
        View root = inflater.inflate(R.layout.layout_covid_screening_questions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static CovidScreeningBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still holding the ID just tried, so
        // the message below names the first missing view in lookup order.
        missingId: {
            id = R.id.btnFirstOption;
            Button firstOptionButton = ViewBindings.findChildViewById(rootView, id);
            if (firstOptionButton == null) {
                break missingId;
            }

            id = R.id.btnLearnMoreAboutVideoVisits;
            Button learnMoreButton = ViewBindings.findChildViewById(rootView, id);
            if (learnMoreButton == null) {
                break missingId;
            }

            id = R.id.btnSecondOption;
            Button secondOptionButton = ViewBindings.findChildViewById(rootView, id);
            if (secondOptionButton == null) {
                break missingId;
            }

            id = R.id.buttonGuideLine;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.chatbot_layout;
            View chatbotLayout = ViewBindings.findChildViewById(rootView, id);
            if (chatbotLayout == null) {
                break missingId;
            }
            // Built only after the null check, so the nested binding never receives a null view.
            ChatBotHomeButtonsBinding binding_chatbotLayout = ChatBotHomeButtonsBinding.bind(chatbotLayout);

            id = R.id.covid_questions_layout;
            ConstraintLayout covidQuestionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (covidQuestionsLayout == null) {
                break missingId;
            }

            id = R.id.tv_covid19_text;
            TextView covidText = ViewBindings.findChildViewById(rootView, id);
            if (covidText == null) {
                break missingId;
            }

            return new CovidScreeningBinding((ConstraintLayout) rootView, firstOptionButton, learnMoreButton,
                    secondOptionButton, guideline, binding_chatbotLayout, covidQuestionsLayout, covidText);
        }
        // getResourceName turns the int ID into its readable name. For example, if only
        // btnLearnMoreAboutVideoVisits is absent, the message ends with
        // package:id/btnLearnMoreAboutVideoVisits.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
