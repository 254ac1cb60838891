/*
 * Adapts the result of a biometric device registration to an onboarding biometrics listener. A
 * successful save reports success, and a failed save or a server error reports failure.
 */
package epic.mychart.android.library.utilities;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.component.IOnboardingComponentAPI;

import epic.mychart.android.library.accountsettings.AccountSettingsFeatures;
import epic.mychart.android.library.customobjects.ServiceError;

public class BiometricEnableCallback implements AccountSettingsFeatures.BiometricSetupListener {
    public final MyChartRefComponentAPI api;
    public final IOnboardingComponentAPI.IOnEnableBiometricsListener listener;

    public BiometricEnableCallback(@NonNull final MyChartRefComponentAPI api, @NonNull final IOnboardingComponentAPI.IOnEnableBiometricsListener listener) {
        this.api = api;
        this.listener = listener;
    }

    /**
     * A server error and a failed save both end in onFailed(), so the listener cannot tell them
     * apart, and the ServiceError is not passed on.
     */
    @Override
    public void OnServerError(ServiceError error) {
        listener.onFailed();
    }

    @Override
    public void onFailSave() {
        listener.onFailed();
    }

    @Override
    public void onSave() {
        listener.onSucceeded();
    }
}
