/*
 * Gathers the many views of the activity_recommended_care layout into one object. These are an
 * advice button, five option buttons, five icon, heading and section views, the content and
 * actions containers, the included action bar, a main image text view, the recommendation title
 * and description, and a progress bar. inflate forwards to inflateAndAttach, which inflates the
 * layout and passes its root to bind. bind looks up twenty-eight children in a fixed order, one
 * nested check per view, and passes them to the constructor in the same order. The first lookup
 * that returns null ends the chain with a NullPointerException naming that ID.
 */
package edu.ralritor.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import edu.ralritor.mobile.R;

/**
 * A view binding class for the layout file activity_recommended_care.xml
 */
public final class RecommendedCareBinding implements ViewBinding {
    /**
     * The inflated root view itself; bind casts rootView to ConstraintLayout for this field
     * instead of looking it up.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * Bound from R.id.button_care_advice, the first ID bind checks. A layout missing this button
     * reports it even if other views are also absent.
     */
    @NonNull
    public final Button adviceButton;

    /**
     * Bound from R.id.button_option1. option2Button through option5Button come from button_option2
     * through button_option5 and are checked right after it, in ascending order.
     */
    @NonNull
    public final Button option1Button;

    @NonNull
    public final Button option2Button;

    @NonNull
    public final Button option3Button;

    @NonNull
    public final Button option4Button;

    @NonNull
    public final Button option5Button;

    /**
     * Bound from R.id.cl_button_actions and looked up after all five option buttons.
     */
    @NonNull
    public final ConstraintLayout actionsLayout;

    /**
     * Bound from R.id.constraintLayout2, the lookup that follows actionsLayout.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * icon1 to icon5 are TextViews bound from R.id.icon1 to R.id.icon5 and checked in that order
     * after contentLayout.
     */
    @NonNull
    public final TextView icon1;

    @NonNull
    public final TextView icon2;

    @NonNull
    public final TextView icon3;

    @NonNull
    public final TextView icon4;

    @NonNull
    public final TextView icon5;

    /**
     * Binding for the view included under R.id.include_action_bar, created by
     * ActionBarBinding.bind in the middle of the lookup chain.
     */
    @NonNull
    public final ActionBarBinding actionBar;

    /**
     * Held as a TextView, because bind casts the view with ID R.id.main_image to TextView.
     */
    @NonNull
    public final TextView mainImage;

    /**
     * Named progressBarRecommendedCare here, although the constructor parameter and the local in
     * bind are both called progressBar. It comes from R.id.progress_bar_recommended_care.
     */
    @NonNull
    public final ProgressBar progressBarRecommendedCare;

    /**
     * Bound from R.id.recommendation_description and looked up before the title.
     */
    @NonNull
    public final TextView recommendationDescription;

    /**
     * Bound from R.id.recommendation_title, checked right after the description and before the
     * headings.
     */
    @NonNull
    public final TextView recommendationTitle;

    /**
     * heading1 to heading5 come from R.id.textViewHeading1 to R.id.textViewHeading5, in that
     * order.
     */
    @NonNull
    public final TextView heading1;

    @NonNull
    public final TextView heading2;

    @NonNull
    public final TextView heading3;

    @NonNull
    public final TextView heading4;

    @NonNull
    public final TextView heading5;

    /**
     * section1 to section5 are ConstraintLayouts bound from R.id.view1 to R.id.view5. They are the
     * last five lookups in bind, so section5 is the final view checked.
     */
    @NonNull
    public final ConstraintLayout section1;

    @NonNull
    public final ConstraintLayout section2;

    @NonNull
    public final ConstraintLayout section3;

    @NonNull
    public final ConstraintLayout section4;

    @NonNull
    public final ConstraintLayout section5;

    /**
     * Parameters must arrive in this exact order, which bind follows. Runs of one type sit next to
     * each other: five Buttons, then icon1 to icon5, then heading1 to heading5, then section1 to
     * section5. Two arguments of the same type swapped at a call site still compile but land in
     * the wrong fields.
     */
    public RecommendedCareBinding(@NonNull final ConstraintLayout root,
            @NonNull final Button adviceButton,
            @NonNull final Button option1Button, @NonNull final Button option2Button,
            @NonNull final Button option3Button, @NonNull final Button option4Button,
            @NonNull final Button option5Button, @NonNull final ConstraintLayout actionsLayout,
            @NonNull final ConstraintLayout contentLayout, @NonNull final TextView icon1,
            @NonNull final TextView icon2, @NonNull final TextView icon3,
            @NonNull final TextView icon4, @NonNull final TextView icon5,
            @NonNull final ActionBarBinding actionBar, @NonNull final TextView mainImage,
            @NonNull final ProgressBar progressBar,
            @NonNull final TextView recommendationDescription,
            @NonNull final TextView recommendationTitle, @NonNull final TextView heading1,
            @NonNull final TextView heading2, @NonNull final TextView heading3,
            @NonNull final TextView heading4, @NonNull final TextView heading5,
            @NonNull final ConstraintLayout section1, @NonNull final ConstraintLayout section2,
            @NonNull final ConstraintLayout section3, @NonNull final ConstraintLayout section4,
            @NonNull final ConstraintLayout section5) {
        this.root = root;
        this.adviceButton = adviceButton;
        this.option1Button = option1Button;
        this.option2Button = option2Button;
        this.option3Button = option3Button;
        this.option4Button = option4Button;
        this.option5Button = option5Button;
        this.actionsLayout = actionsLayout;
        this.contentLayout = contentLayout;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.actionBar = actionBar;
        this.mainImage = mainImage;
        // The parameter progressBar is stored under the longer field name, so code using the
        // binding reads it as progressBarRecommendedCare.
        this.progressBarRecommendedCare = progressBar;
        this.recommendationDescription = recommendationDescription;
        this.recommendationTitle = recommendationTitle;
        this.heading1 = heading1;
        this.heading2 = heading2;
        this.heading3 = heading3;
        this.heading4 = heading4;
        this.heading5 = heading5;
        this.section1 = section1;
        this.section2 = section2;
        this.section3 = section3;
        this.section4 = section4;
        this.section5 = section5;
    }

    /**
     * Returns the same ConstraintLayout passed to the constructor, which bind sets to the inflated
     * root.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static RecommendedCareBinding bind(@NonNull final View rootView) {
        // One int is reused for all twenty-eight IDs. It is overwritten just before each lookup,
        // so when a check fails and control falls past every closing brace, i still holds the ID
        // of the view that was not found.
        int i;

        // Every step below has the same shape: set i, search the descendants of rootView, cast to
        // the expected type, and continue only if the result is non-null. A found view of the
        // wrong class throws ClassCastException at its cast instead of the NullPointerException
        // below.
        i = R.id.button_care_advice;
        final Button adviceButton = (Button) ViewBindings.findChildViewById(rootView, i);
        if (adviceButton != null) {
            i = R.id.button_option1;
            final Button option1Button = (Button) ViewBindings.findChildViewById(rootView, i);
            if (option1Button != null) {
                i = R.id.button_option2;
                final Button option2Button = (Button) ViewBindings.findChildViewById(rootView, i);
                if (option2Button != null) {
                    i = R.id.button_option3;
                    final Button option3Button = (Button) ViewBindings.findChildViewById(rootView, i);
                    if (option3Button != null) {
                        i = R.id.button_option4;
                        final Button option4Button = (Button) ViewBindings.findChildViewById(rootView, i);
                        if (option4Button != null) {
                            i = R.id.button_option5;
                            final Button option5Button = (Button) ViewBindings.findChildViewById(rootView, i);
                            if (option5Button != null) {
                                i = R.id.cl_button_actions;
                                final ConstraintLayout actionsLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                if (actionsLayout != null) {
                                    i = R.id.constraintLayout2;
                                    final ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                    if (contentLayout != null) {
                                        i = R.id.icon1;
                                        final TextView icon1 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                        if (icon1 != null) {
                                            i = R.id.icon2;
                                            final TextView icon2 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                            if (icon2 != null) {
                                                i = R.id.icon3;
                                                final TextView icon3 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                if (icon3 != null) {
                                                    i = R.id.icon4;
                                                    final TextView icon4 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                    if (icon4 != null) {
                                                        i = R.id.icon5;
                                                        final TextView icon5 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                        if (icon5 != null) {
                                                            // The included action bar is fetched as a plain View
                                                            // and then handed to ActionBarBinding.bind, which
                                                            // performs its own lookups inside it.
                                                            i = R.id.include_action_bar;
                                                            final View includeActionBar = ViewBindings.findChildViewById(rootView, i);
                                                            if (includeActionBar != null) {
                                                                // Anything thrown by ActionBarBinding.bind
                                                                // propagates straight out. In that case mainImage,
                                                                // the progress bar, the two texts, the headings and
                                                                // the sections are never looked up.
                                                                final ActionBarBinding binding_includeActionBar = ActionBarBinding.bind(includeActionBar);
                                                                i = R.id.main_image;
                                                                final TextView mainImage = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                if (mainImage != null) {
                                                                    // The local is named progressBar; it becomes the
                                                                    // progressBarRecommendedCare field through the
                                                                    // constructor.
                                                                    i = R.id.progress_bar_recommended_care;
                                                                    final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, i);
                                                                    if (progressBar != null) {
                                                                        i = R.id.recommendation_description;
                                                                        final TextView recommendationDescription = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                        if (recommendationDescription != null) {
                                                                            i = R.id.recommendation_title;
                                                                            final TextView recommendationTitle = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                            if (recommendationTitle != null) {
                                                                                i = R.id.textViewHeading1;
                                                                                final TextView heading1 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                if (heading1 != null) {
                                                                                    i = R.id.textViewHeading2;
                                                                                    final TextView heading2 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                    if (heading2 != null) {
                                                                                        i = R.id.textViewHeading3;
                                                                                        final TextView heading3 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                        if (heading3 != null) {
                                                                                            i = R.id.textViewHeading4;
                                                                                            final TextView heading4 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                            if (heading4 != null) {
                                                                                                i = R.id.textViewHeading5;
                                                                                                final TextView heading5 = (TextView) ViewBindings.findChildViewById(rootView, i);
                                                                                                if (heading5 != null) {
                                                                                                    // The section views use the IDs view1 to view5,
                                                                                                    // while their fields are named section1 to section5.
                                                                                                    i = R.id.view1;
                                                                                                    final ConstraintLayout section1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                    if (section1 != null) {
                                                                                                        i = R.id.view2;
                                                                                                        final ConstraintLayout section2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                        if (section2 != null) {
                                                                                                            i = R.id.view3;
                                                                                                            final ConstraintLayout section3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                            if (section3 != null) {
                                                                                                                i = R.id.view4;
                                                                                                                final ConstraintLayout section4 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                                if (section4 != null) {
                                                                                                                    i = R.id.view5;
                                                                                                                    final ConstraintLayout section5 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
                                                                                                                    if (section5 != null) {
                                                                                                                        // Reached only when all twenty-eight lookups
                                                                                                                        // succeeded. rootView is cast to ConstraintLayout
                                                                                                                        // only here, so a root of another type raises
                                                                                                                        // ClassCastException after every child was found.
                                                                                                                        // The argument order mirrors the constructor, with
                                                                                                                        // binding_includeActionBar in the actionBar slot.
                                                                                                                        return new RecommendedCareBinding((ConstraintLayout) rootView,
                                                                                                                                adviceButton, option1Button, option2Button, option3Button, option4Button,
                                                                                                                                option5Button, actionsLayout, contentLayout, icon1, icon2, icon3, icon4,
                                                                                                                                icon5, binding_includeActionBar, mainImage, progressBar, recommendationDescription,
                                                                                                                                recommendationTitle, heading1, heading2, heading3, heading4, heading5,
                                                                                                                                section1, section2, section3, section4, section5);
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed check ends here. For example, if the layout had every view except the third
        // heading, bind would pass twenty lookups and then find nothing for R.id.textViewHeading3.
        // The message would end with that resource's name, and the fourth and fifth headings and
        // the sections would not be checked.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources()
                .getResourceName(i));
    }

    @NonNull
    public static RecommendedCareBinding inflate(@NonNull final LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout parameters are not resolved against any
        // container.
        return inflateAndAttach(inflater, null, false);
    }

    @NonNull
    public static RecommendedCareBinding inflateAndAttach(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is false, so inflate returns this layout's root and not parent, and bind
        // then runs on that root. Attaching is done separately by addView, which requires a
        // non-null parent whenever attachToParent is true.
        final View root = inflater.inflate(R.layout.activity_recommended_care, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
