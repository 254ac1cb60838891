package epic.mychart.android.library.telemedicine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.XmlParseHandler;
import epic.mychart.android.library.utilities.XmlParserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Video visits: starting them (through the visit's video feature), the waiting room requests
 * (init, provider status, waiting room link, cancel) and the rules for joining.
 */
public final class TelemedicineUtil {

    public interface ProviderStatusCallback {
        void onSuccess(GetProviderStatusResponse response);

        void onError(ServiceError error);
    }

    public interface InitVideoCallback {
        void onSuccess(InitVideoResponse response);

        void onError(ServiceError error);
    }

    public interface WaitRoomLinkCallback {
        void onSuccess(String url);

        void onError(ServiceError error);
    }

    /** Feature type of the video client among the built-in custom features. */
    public static final int FEATURE_TYPE_VIDEO_CLIENT = 1;
    /** Feature type of the device (hardware) test among the built-in custom features. */
    public static final int FEATURE_TYPE_HARDWARE_TEST = 2;

    private static final String EXTERNAL_VIDEO_SECURITY_POINT = "H2GVIDEOVISITS";

    private TelemedicineUtil() {
    }

    // region Launching

    /**
     * Opens the video visit of the appointment: its waiting room when it has one, else the video
     * itself. The callable runs once the launch was handed over (for example to dismiss a loading
     * dialog).
     */
    public static void launchVideoVisit(SessionContext user, Activity activity, Appointment appointment, Callable<Void> onLaunched) {
        if (activity != null && appointment != null && user != null) {
            if (appointment.hasWaitingRoomFdiid()) {
                Intent intent = TelehealthWaitingRoomActivity.createIntent(activity, appointment);
                if (intent != null) {
                    activity.startActivity(intent);
                }
            } else {
                openVideo(appointment, appointment.getFdiidOrEmpty(), activity, true);
            }
        }
        if (onLaunched != null) {
            try {
                onLaunched.call();
            } catch (Exception e) {
                Log.e("MyChartError", "TelemedicineUtil - launch callback failed", e);
            }
        }
    }

    /**
     * Joins the video of the appointment with the visit information the waiting room got.
     */
    public static void launchVideoVisit(Appointment appointment, String videoVisitInfo, Activity activity, boolean errorOnEmpty) {
        if (appointment == null || activity == null) {
            return;
        }
        String fdi = !StringUtils.isNullOrWhiteSpace(videoVisitInfo) ? videoVisitInfo : appointment.getFdiidOrEmpty();
        openVideo(appointment, fdi, activity, errorOnEmpty);
    }

    /**
     * Launches the video feature with the given FDI for the appointment's organization.
     */
    public static void openVideo(Appointment appointment, String fdiId, Activity activity, boolean errorOnEmpty) {
        if (activity == null || StringUtils.isNullOrWhiteSpace(fdiId)) {
            return;
        }
        CustomFeature feature = CustomFeature.createFdi(fdiId, errorOnEmpty);
        feature.resolveAndLaunch(activity, null, appointment == null ? null : appointment.getOrganization());
    }

    /**
     * Starts the device test (camera and microphone) of a video visit, or the video itself when
     * the visit has no separate test.
     */
    public static void launch(Appointment appointment, String hardwareTestFdiId, Activity activity) {
        if (appointment == null || activity == null) {
            return;
        }
        String fdi = StringUtils.isNullOrWhiteSpace(hardwareTestFdiId) ? appointment.getFdiidOrEmpty() : hardwareTestFdiId;
        openVideo(appointment, fdi, activity, true);
    }

    /**
     * The built-in feature types the waiting room loads for the visit: the video client, and the
     * device test when the visit has one.
     */
    public static List<Integer> getCustomFeatureList(Appointment appointment) {
        List<Integer> types = new ArrayList<>();
        types.add(FEATURE_TYPE_VIDEO_CLIENT);
        if (appointment != null && appointment.hasHardwareTestFdiid()) {
            types.add(FEATURE_TYPE_HARDWARE_TEST);
        }
        return types;
    }

    /**
     * Whether video visits of other organizations may be joined from here.
     */
    public static boolean canJoinExternalVideoVisits() {
        return SessionContext.isFeatureEnabled(EXTERNAL_VIDEO_SECURITY_POINT);
    }

    // endregion

    // region Requests

    private static String[] visitParameters(Appointment appointment, String extra) {
        List<String> parameters = new ArrayList<>();
        parameters.add(appointment.getCsn());
        if (extra != null) {
            parameters.add(extra);
        }
        return parameters.toArray(new String[0]);
    }

    /**
     * Asks whether the provider has joined the visit.
     */
    public static CustomAsyncTask fetchProviderStatus(Appointment appointment, final ProviderStatusCallback callback) {
        return AppointmentService.request("telemedicine/getproviderstatus", visitParameters(appointment, null), GetProviderStatusResponse.class,
                "GetProviderStatusResponse", response -> {
                    if (callback != null) {
                        callback.onSuccess((GetProviderStatusResponse) response);
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onError(error);
                    }
                });
    }

    public static void checkProviderStatus(Appointment appointment, ProviderStatusCallback callback) {
        if (appointment == null) {
            return;
        }
        fetchProviderStatus(appointment, callback);
    }

    /**
     * Registers the patient for the visit; the answer carries the visit key and whether the
     * patient may join.
     */
    public static CustomAsyncTask initVideo(Appointment appointment, final InitVideoCallback callback) {
        return AppointmentService.request("telemedicine/initvideo", visitParameters(appointment, null), InitVideoResponse.class,
                "InitVideoResponse", response -> {
                    if (callback != null) {
                        callback.onSuccess((InitVideoResponse) response);
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onError(error);
                    }
                });
    }

    /**
     * Asks for the page the waiting room shows while the patient waits.
     */
    public static CustomAsyncTask fetchWaitRoomLink(Appointment appointment, String videoVisitKey, final WaitRoomLinkCallback callback) {
        return AppointmentService.request("telemedicine/getwaitroomlink", visitParameters(appointment, videoVisitKey), null,
                "Url", response -> {
                    if (callback != null) {
                        // The answer is the raw XML; the link is the text of its Url element.
                        callback.onSuccess(response == null ? null : XmlParserUtil.getTagValue(response.toString(), "Url"));
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onError(error);
                    }
                });
    }

    /**
     * Tells the server the patient left the visit before it started.
     */
    public static CustomAsyncTask cancelVideo(Appointment appointment, String videoVisitKey, final XmlParseHandler handler) {
        CustomAsyncTask task = new CustomAsyncTask(handler != null ? handler : new XmlParseHandler() {
            @Override
            public void onResult(ServiceError error) {
            }

            @Override
            public void parse(Object response) {
            }
        });
        task.setNamespace(CustomAsyncTask.Namespace.MyChart_2014_Service);
        task.sendRequest("telemedicine/cancelvideo", visitParameters(appointment, videoVisitKey), null, null,
                SessionContext.getCurrent());
        return task;
    }

    // endregion
}
