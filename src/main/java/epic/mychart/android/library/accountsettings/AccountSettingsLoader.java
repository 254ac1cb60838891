package epic.mychart.android.library.accountsettings;

import android.content.Context;

import androidx.annotation.Nullable;

import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.utilities.DeviceStorage;

/**
 * Brings this device's record in line with the server after sign-in: the server's copy of the
 * device (push status, token) replaces the local one, a device the server does not know yet is
 * saved, and push registration starts when push notifications are on but no token was sent.
 */
public final class AccountSettingsLoader {
    private AccountSettingsLoader() {}

    /** Told once the device record has been synchronised, whatever the outcome. */
    public interface LoadListener {
        void onLoaded();
    }

    /**
     * @param context the application context
     * @param forceRegistration start push registration even when a token was already sent
     * @param listener told when done; may be null
     */
    public static void load(final Context context, final boolean forceRegistration, @Nullable final LoadListener listener) {
        AccountSettingsFeatures.getDevices(new AccountSettingsFeatures.DeviceLoadCallback() {
            @Override
            public void onDeviceLoaded(PhonebookResult<Device> deviceResult) {
                Device current = DeviceStorage.getDevice();
                boolean known = false;
                for (Device loaded : deviceResult.getItems()) {
                    if (loaded.equals(current)) {
                        current.copyFrom(loaded);
                        Device.savePnStatus(loaded.getPnStatus());
                        Device.setDeviceSaved(true);
                        known = true;
                    }
                }
                if (!known && AccountSettingsFeatures.isPushNotificationsSupported()) {
                    AccountSettingsFeatures.saveDevice(current, false, null);
                }
                registerIfNeeded(context, forceRegistration);
                notifyLoaded(listener);
            }

            @Override
            public void onDeviceNotLoaded(ServiceError info) {
                notifyLoaded(listener);
            }
        });
    }

    private static void registerIfNeeded(Context context, boolean forceRegistration) {
        if (!AccountSettingsFeatures.isPushNotificationsEnabled()) {
            return;
        }
        if (forceRegistration || DeviceStorage.needsPnTokenSync()) {
            AccountSettingsFeatures.registerForPushNotifications(context, true, () -> kotlin.Unit.INSTANCE);
        }
    }

    private static void notifyLoaded(@Nullable LoadListener listener) {
        if (listener != null) {
            listener.onLoaded();
        }
    }
}
