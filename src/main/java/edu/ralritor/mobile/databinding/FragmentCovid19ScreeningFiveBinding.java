/*
 * Binds the fragment_covid19_screening_five layout to four buttons, a text view and the
 * chatbot_layout include, which is wrapped as a ChatBotHomeButtonsBinding. Only the three-argument
 * inflate() exists, so callers always pass a parent argument, which may be null only when
 * attachToParent is false. The inflated root goes to bind(), which resolves the children in order
 * and throws on the first absent one. The binding stores the references and returns the
 * ConstraintLayout root from getRoot().
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

public final class FragmentCovid19ScreeningFiveBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final Button callRushButton;

    public final Button inPersonVisitButton;

    public final Button onDemandVisitButton;

    public final Button selectDoctorButton;

    public final ChatBotHomeButtonsBinding chatbotLayoutBinding;

    public final TextView covidTextView;

    public FragmentCovid19ScreeningFiveBinding(ConstraintLayout rootView, Button callRushButton,
            Button inPersonVisitButton, Button onDemandVisitButton, Button selectDoctorButton,
            ChatBotHomeButtonsBinding chatbotLayoutBinding, TextView covidTextView) {
        this.rootView = rootView;
        this.callRushButton = callRushButton;
        this.inPersonVisitButton = inPersonVisitButton;
        this.onDemandVisitButton = onDemandVisitButton;
        this.selectDoctorButton = selectDoctorButton;
        this.chatbotLayoutBinding = chatbotLayoutBinding;
        this.covidTextView = covidTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentCovid19ScreeningFiveBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets a non-null parent supply layout params; attaching
        // happens only in the addView below.
        View root = inflater.inflate(R.layout.fragment_covid19_screening_five, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentCovid19ScreeningFiveBinding bind(View rootView) {
        int viewId;
        // Every lookup assigns viewId first, so a break out of this block carries the ID of the
        // view that was not found.
        missingId: {
            viewId = R.id.btnCallRushForMoreOptions;
            Button callRushButton = ViewBindings.findChildViewById(rootView, viewId);
            if (callRushButton == null) {
                break missingId;
            }
            viewId = R.id.btnInPersonVisit;
            Button inPersonVisitButton = ViewBindings.findChildViewById(rootView, viewId);
            if (inPersonVisitButton == null) {
                break missingId;
            }
            viewId = R.id.btnOnDemandVideoVisit;
            Button onDemandVisitButton = ViewBindings.findChildViewById(rootView, viewId);
            if (onDemandVisitButton == null) {
                break missingId;
            }
            viewId = R.id.btnSelectDifferentDoctor;
            Button selectDoctorButton = ViewBindings.findChildViewById(rootView, viewId);
            if (selectDoctorButton == null) {
                break missingId;
            }
            viewId = R.id.chatbot_layout;
            View chatbotLayoutBinding = ViewBindings.findChildViewById(rootView, viewId);
            if (chatbotLayoutBinding == null) {
                break missingId;
            }
            // The include is found as a plain View and bound as its own layout before the text
            // view is checked, so an error from that inner bind comes before any check of
            // tv_covid19_text.
            ChatBotHomeButtonsBinding binding = ChatBotHomeButtonsBinding.bind(chatbotLayoutBinding);
            viewId = R.id.tv_covid19_text;
            TextView covidTextView = ViewBindings.findChildViewById(rootView, viewId);
            if (covidTextView == null) {
                break missingId;
            }
            // The cast requires the layout root to be a ConstraintLayout; otherwise
            // ClassCastException is thrown here.
            return new FragmentCovid19ScreeningFiveBinding((ConstraintLayout) rootView, callRushButton,
                    inPersonVisitButton, onDemandVisitButton, selectDoctorButton, binding, covidTextView);
        }
        // Example: if the first two buttons exist but btnOnDemandVideoVisit does not, the block
        // breaks at the third check, viewId is R.id.btnOnDemandVideoVisit, and its resource name,
        // of the form package:id/btnOnDemandVideoVisit, completes the message.
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
