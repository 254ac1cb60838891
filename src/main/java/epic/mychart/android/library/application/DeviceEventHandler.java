/*
 * Restarts appointment arrival monitoring in two cases: the device finishes booting (standard or
 * quick-boot action), or, on Android 12 and later, the exact-alarm permission state changes and
 * exact alarms can now be scheduled. Any other broadcast, or a null context or intent, is ignored.
 */
package epic.mychart.android.library.application;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.utilities.LocationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receiver class that handles Necessary broadcast actions related to the device environment and behavior.
 */
public class DeviceEventHandler extends BroadcastReceiver {

    /**
     * Raw mutable list of action strings; contains matches the incoming action by equals, so a
     * null action matches no entry.
     */
    public static final List bootActions = new ArrayList<>(Arrays.asList(Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON"));

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null) {
            if (bootActions.contains(intent.getAction())) {
                AppointmentArrivalMonitoringManager.startMonitoring(context);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The action is compared ignoring case, and monitoring starts only if the
                // exact-alarm check also passes when the broadcast arrives.
                if (StringUtils.isEqualIgnoreCase(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED, intent.getAction())
                        && LocationUtil.canScheduleExactAlarms(context)) {
                    AppointmentArrivalMonitoringManager.startMonitoring(context);
                }
            }
        }
    }
}
