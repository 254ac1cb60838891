package com.brivitra.patientengagement.core.component;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public interface IComponentFragment {

    boolean handleBackNavigation();

    /**
     * Defaults to false, so a fragment reports that it can close only when it overrides this.
     */
    default boolean canClose() {
        return false;
    }

    /**
     * Lets the fragment choose whether the user should be warned before it is unloaded.
     *
     * @param callback OnBeforeUnloadCallback through which the fragment reports whether to
     *                 continue without warning or to show a warning.
     */
    default void shouldWarnBeforeUnload(OnBeforeUnloadCallback callback) {
        // The default implementation asks the fragment activity to continue without notifying
        // the user.
        callback.continueWithoutWarning();
    }

    /**
     * Defaults to false, paired with the no-op handleWindowInsets below, so a fragment that needs
     * insets should override both.
     */
    default boolean shouldHandleWindowInsets() {
        return false;
    }

    default void handleWindowInsets(WindowInsetsCompat windowInsets, View rootView) {
        // Does nothing by default
    }

    void onRetainedConfigurationChange();

    /**
     *  Interface to enable a component fragment to choose whether to prompt the user with a choice to continue,
     *  before the activity is possibly destroyed.
     */
    interface OnBeforeUnloadCallback {
        /**
         * Notifies the fragment activity that it should continue navigating back without notifying
         * the user.
         */
        void continueWithoutWarning();

        /**
         * Asks the fragment activity to show a warning dialog before continuing.
         */
        void showWarning();
    }
}
