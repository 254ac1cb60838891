package com.brivitra.patientengagement.core.component;

import android.util.Pair;

import androidx.fragment.app.Fragment;

/** The activity that shows component fragments: it opens them, titles them and closes them. */
public interface IComponentHost {

    void launchComponentFragment(Fragment fragment, NavigationType navigationType);

    void launchComponentFragment(Fragment fragment, NavigationType navigationType, Pair[] sharedElements);

    void setComponentTitle(String title);

    /** Closes the fragment with this id when it is the one shown. */
    void closeComponentFragment(int id);

    /** Shows or hides the host's own toolbar (a component that draws its own bar hides it). */
    default void setToolBarVisibility(boolean visible) {
    }

    /**
     * Whether pop-ups of the app (alerts, prompts) may interrupt the component shown now. Hosts that
     * show such pop-ups honour it; hosts without pop-ups have nothing to change.
     */
    default void setAllowPopUpInterruptions(boolean allow) {
    }

    /** Expands or collapses the host's toolbar. */
    default void setToolBarExpanded(boolean expanded) {
    }
}
