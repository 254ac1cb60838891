/*
 * Supplies the medication list item click listener that
 * ScreenModule.provideMedicationsItemClickListener builds from a MedicationsActivity. Its output
 * type matches the input that MedicationAdapterFactory takes, so the two factories can be chained.
 */
package edu.ralritor.mobile.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import edu.ralritor.mobile.ui.goodRx.MedicationAdapter;
import edu.ralritor.mobile.ui.goodRx.MedicationsActivity;
import javax.inject.Provider;

public final class MedicationClickListenerFactory implements Factory<MedicationAdapter.OnItemClickListener> {
    public final ScreenModule module;
    public final Provider<MedicationsActivity> activityProvider;

    public MedicationClickListenerFactory(ScreenModule module, Provider<MedicationsActivity> activityProvider) {
        this.module = module;
        this.activityProvider = activityProvider;
    }

    public static MedicationClickListenerFactory create(ScreenModule module, Provider<MedicationsActivity> activityProvider) {
        return new MedicationClickListenerFactory(module, activityProvider);
    }

    public static MedicationAdapter.OnItemClickListener provideMedicationsPresenter(ScreenModule module, MedicationsActivity activity) {
        return Preconditions.checkNotNullFromProvides(module.provideMedicationsItemClickListener(activity));
    }

    /**
     * The activity is fetched from its provider only here, not at construction, so the factory can
     * be created before any activity exists. A null listener throws a NullPointerException.
     */
    @Override
    public MedicationAdapter.OnItemClickListener get() {
        return provideMedicationsPresenter(module, activityProvider.get());
    }

}
