/*
 * Builds one onboarding page entirely in code: a scrollable vertical column holding an optional
 * image, a title, a description, a forward button and, when the page's flag allows, a back button.
 * The page's arguments come from putArgs and carry the user context and two flags. The buttons
 * only pass clicks to the parent OnboardingHostFragment, which moves the pager, so a page shown
 * under any other parent does nothing when tapped. The last-page flag changes only the forward
 * button's label; completing the onboarding happens in the host and its view.
 */
package com.brivitra.patientengagement.core.onboarding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.UserContext;

/**
 * One page of an onboarding: an image, a title, a description and a button that moves on (or, on the
 * last page, completes the onboarding); pages after the first may offer a back button. Subclasses give
 * the content.
 */
public abstract class OnboardingPageFragment extends Fragment {

    /**
     * Reuses the host's key, so the user context has the same name in the host's arguments and in
     * a page's arguments.
     */
    private static final String KEY_USER_CONTEXT = OnboardingHostFragment.KEY_USER_CONTEXT;
    private static final String KEY_CAN_GO_BACK = "ONBOARDING.KEY_CAN_GO_BACK";
    private static final String KEY_IS_LAST = "ONBOARDING.KEY_IS_LAST";

    /** The arguments of a page. */
    @NonNull
    public static Bundle putArgs(@Nullable UserContext userContext, boolean canGoBack, boolean isLast) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER_CONTEXT, userContext);
        args.putBoolean(KEY_CAN_GO_BACK, canGoBack);
        args.putBoolean(KEY_IS_LAST, isLast);
        return args;
    }

    public abstract String getTitle();

    public abstract String getDescription();

    /** The label of the button that completes the onboarding on its last page. */
    public abstract String getDoneButtonString();

    @Nullable
    public abstract Drawable getImage();

    @Nullable
    protected UserContext getUserContext() {
        // Null when no arguments were set or when putArgs was given a null context.
        return getArguments() == null ? null : getArguments().getParcelable(KEY_USER_CONTEXT);
    }

    protected boolean canGoBack() {
        // Both flags read false when the fragment has no arguments, so a page built without
        // putArgs shows no back button and labels its button with the generic continue string.
        return getArguments() != null && getArguments().getBoolean(KEY_CAN_GO_BACK);
    }

    protected boolean isLast() {
        return getArguments() != null && getArguments().getBoolean(KEY_IS_LAST);
    }

    @Nullable
    private OnboardingHostFragment getOnboardingHost() {
        // Null when the page is not a child of an onboarding host, for example when added straight
        // to an activity; the button handlers then ignore clicks.
        return getParentFragment() instanceof OnboardingHostFragment ? (OnboardingHostFragment) getParentFragment() : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 24 dp in pixels; at density 2.0 this is 48 px. It is used for the column padding, the
        // title's top padding (its bottom padding gets half, 24 px) and the forward button's top
        // margin.
        int padding = dp(context, 24);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);

        Drawable image = getImage();
        if (image != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(image);
            imageView.setAdjustViewBounds(true);
            // The image is decorative, so screen readers skip it and go straight to the title and
            // description.
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            // Fixed at 200 dp tall; adjustViewBounds lets the width follow the drawable's aspect
            // ratio.
            content.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 200)));
        }

        TextView title = new TextView(context);
        title.setText(getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        title.setGravity(Gravity.CENTER);
        title.setAccessibilityHeading(true);
        title.setPadding(0, padding, 0, padding / 2);
        content.addView(title);

        TextView description = new TextView(context);
        description.setText(getDescription());
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        description.setGravity(Gravity.CENTER);
        content.addView(description);

        Button next = new Button(context);
        // On the last page the button shows the subclass's done label; on every other page it
        // shows the generic continue string.
        next.setText(isLast() ? getDoneButtonString() : getString(R.string.wp_generic_continue));
        // On the last page, the host's onPageCompleted leads to the view's showNextPage, which
        // finds no further page and dismisses the onboarding as completed.
        next.setOnClickListener(v -> {
            OnboardingHostFragment host = getOnboardingHost();
            if (host != null) {
                host.onPageCompleted();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        content.addView(next, buttonParams);

        // The back button is added below the forward button only when the arguments allow it.
        if (canGoBack()) {
            Button back = new Button(context);
            back.setText(R.string.wp_core_onboarding_back);
            back.setOnClickListener(v -> {
                OnboardingHostFragment host = getOnboardingHost();
                if (host != null) {
                    host.onPageBack();
                }
            });
            content.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        ScrollView scrollView = new ScrollView(context);
        // Stretches the column to at least the screen height when the content is short; longer
        // content scrolls.
        scrollView.setFillViewport(true);
        scrollView.addView(content);
        return scrollView;
    }

    private static int dp(Context context, int value) {
        // Rounds to the nearest pixel: 24 dp at density 1.5 is exactly 36 px, and 200 dp at
        // density 2.625 is 525 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }
}
