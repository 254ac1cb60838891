package epic.mychart.android.library.telemedicine;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.extensibility.interfaces.IExtensibilityWebServiceListener;
import com.brivitra.patientengagement.core.extensibility.models.GetExtensibleLinkResponse;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webview.CoreWebViewClient;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.interfaces.listeners.IWPOnIdleTimeoutListener;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.CustomFeatureLoader;
import epic.mychart.android.library.timer.IdleTimeoutManager;
import epic.mychart.android.library.utilities.CustomAsyncTask;
import epic.mychart.android.library.utilities.NotificationUtil;
import epic.mychart.android.library.utilities.TextUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the waiting room page for a telehealth appointment while the patient waits for their visit to start.
 */
public class TelehealthWaitingRoomActivity extends TitledMyChartActivity implements IExtensibilityWebServiceListener {
    public Appointment appointment;
    public InitVideoResponse videoResponse;
    public CustomAsyncTask initVideoTask;
    public Timer providerStatusTimer;
    public CustomAsyncTask providerStatusTask;
    public Timer videoJoinTimer;
    /**
     * Set when a status poll reports a connected provider, or when the wait-room link fails. After
     * that, the activity joins as soon as an init response exists.
     */
    public boolean providerConnected =  false;
    /**
     * Set before finishing through a join. onDestroy cancels the visit only while this is false.
     */
    public boolean videoLaunched = false;

    /**
     * Creates an intent to launch the activity for the given appointment
     * @param context The context for the current activity
     * @param visit The appointment
     * @return An intent to launch this activity
     */
    public static Intent createIntent(Context context, Appointment visit){
        Intent launchIntent = new Intent(context, TelehealthWaitingRoomActivity.class);
        launchIntent.putExtra("appointment", visit);
        // Activities above an existing instance of this activity are cleared.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return launchIntent;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void saveState(Bundle bundle) {
    }

    public boolean hasData() {
        return false;
    }

    @Override
    public int getLayoutId(){
        return R.layout.wp_apt_wait_room;
    }

    @Override
    public void loadData(){
    }

    public void refreshData() {
    }

    @Override
    public void setupViews() {

    }

    public Object getCachedObject() {
        return null;
    }

    public boolean restoreCachedObject(Object cached) {
        return false;
    }

    public boolean requiresData() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the "appointment" extra that createIntent adds.
        appointment = getIntent().getExtras().getParcelable("appointment");
        IdleTimeoutManager.addListener(idleTimeoutListener);

        // Load the custom features
        launchCustomFeatures();
        // Video init runs in parallel with the provider status fetch started in onStart. Whichever
        // finishes second performs the join.
        startVideoInit();
    }

    @Override
    public void onDestroy(){
        // Timers, tasks and the idle listener stop on every destroy. Notification cleanup and
        // visit cancellation happen only when finishing, not on recreation.
        cancelTimers();
        cancelTasks();
        IdleTimeoutManager.removeListener(idleTimeoutListener);
        if(isFinishing()){
            cancelVideoCallNotification();
            if(!videoLaunched){
                //if we have not launched video, then cancel it.
                cancelVideoVisit();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();

        // Leaving the foreground without finishing posts a notification to come back; onResume
        // removes it.
        if (!isFinishing()) {
            NotificationUtil.postVideoCall(this, appointment);
        }
    }


    @Override
    public void onResume(){
        super.onResume();

        cancelVideoCallNotification();
    }

    @Override
    public void onStart(){
        // onStop cancels polling, so each return to the foreground either joins or restarts
        // polling.
        if(providerConnected){
            //provider connected, so try to join (now that we are in the foreground)
            joinVideoOrFinish();
        } else {
            //get latest provider status in case it has changed while in background
            fetchProviderStatus();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        cancelTimers();
        if(providerStatusTask != null){
            providerStatusTask.cancel(true);
        }

        super.onStop();
    }

    /**
     * Starts the init video task for this activity.
     * When it completes, this will either join the video (if there is a provider) or show the wait room (if there is not a provider).
     */
    public final void startVideoInit(){
        initVideoTask = TelemedicineUtil.initVideo(appointment, new TelemedicineUtil.InitVideoCallback() {
            @Override
            public void onSuccess(InitVideoResponse response) {
                videoResponse = response;

                // Init and provider status race. If status already reported a provider, join now
                // instead of showing the wait room.
                if(providerConnected){
                    //other webservice returned first, so join now
                    joinVideoOrFinish();
                } else {
                    //show wait room page
                    fetchWaitRoomLink();
                }
            }

            @Override
            public void onError(ServiceError error) {
                handleError(error, true);
            }
        });
    }

    /**
     * Fetch the list of built in custom features, and pass them to the CustomFeatureLoader.
     */
    public final void launchCustomFeatures(){
        String fdi = appointment.getFdi();
        boolean errorOnEmpty = false;
        List<Integer> featureTypeList = TelemedicineUtil.getCustomFeatureList(appointment);
        CustomFeature previousFeature = CustomFeature.createFdi(fdi, errorOnEmpty);
        CustomFeatureLoader.loadAndLaunch(this, previousFeature, this, featureTypeList, appointment.getOrganization());
    }

    @Override
    public void onWebServiceComplete(GetExtensibleLinkResponse response) {
        loadWaitRoomPage(TextUtil.formatUrl(response.getUrl()));
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        //on error, skip the wait room page and try to join the video
        providerConnected = true;
        joinVideoOrFinish();
    }

    /**
     * Cancels the video visit when the session times out from inactivity
     */
    public final IWPOnIdleTimeoutListener idleTimeoutListener = new IWPOnIdleTimeoutListener() {
        // Cancels the visit but leaves the activity open.
        @Override
        public void onIdleTimeout() {
            cancelVideoCallNotification();
            cancelVideoVisit();
        }

        @Override
        public void onIdleTimeoutComplete() {
            //we do not need to perform any action on timeout complete.
        }
    };

    /**
     * One-shot delay of 3 s. Each "not connected" response schedules the next poll, so polls chain
     * roughly every 3 s plus request time. The fetch runs on the Timer thread.
     */
    private void scheduleProviderStatusPoll() {
        if (providerStatusTimer == null) {
            providerStatusTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                fetchProviderStatus();
            }
        };
        providerStatusTimer.schedule(task, 3000);
    }

    public final void fetchProviderStatus(){
        providerStatusTask = TelemedicineUtil.fetchProviderStatus(appointment, new TelemedicineUtil.ProviderStatusCallback() {
            @Override
            public void onSuccess(GetProviderStatusResponse response) {
                handleProviderStatusResponse(response);
            }

            @Override
            public void onError(ServiceError error) {
                handleError(error, true);
            }
        });
    }

    /**
     * @param response The provider status response
     */
    public final void handleProviderStatusResponse(GetProviderStatusResponse response){
        if(response.isProviderConnected()){
            onProviderConnected();
        } else {
            //provider has not connected, so keep waiting
            scheduleProviderStatusPoll();
        }
    }

    /**
     * Called when a provider connects.
     *  This will join the telehealth video, or finish this activity (if video not available).
     */
    private void onProviderConnected(){
        cancelTimers();

        providerConnected = true;
        showConnectingOverlay();
        scheduleVideoJoin();
    }

    /**
     * Joins 3 s later, while the connecting overlay is visible.
     */
    public final void scheduleVideoJoin(){
        videoJoinTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                joinVideoOrFinish();
            }
        };
        videoJoinTimer.schedule(task, 3000);
    }

    /**
     * After verifying the provider is connected, this launches the video
     */
    private void joinVideoOrFinish(){
        // Without an init response there is no visit key. Init is restarted, and its success
        // rejoins here because providerConnected is already true.
        if(videoResponse == null){
            startVideoInit();
            return;
        }

        // Set before finish so onDestroy does not cancel the visit, even when the appointment
        // cannot launch video.
        videoLaunched = true;
        if (appointment.canLaunchVideo()) {
            TelemedicineUtil.launchVideoVisit(appointment, appointment.getVideoVisitInfo(), this, true);
        }

        finish();
    }

    public final void fetchWaitRoomLink(){
        if(videoResponse == null){
            return;
        }
        TelemedicineUtil.fetchWaitRoomLink(appointment, videoResponse.getVideoVisitKey(), new TelemedicineUtil.WaitRoomLinkCallback() {
            @Override
            public void onSuccess(String url) {
            }

            @Override
            public void onError(ServiceError error) {
                handleError(error, true);
            }
        });
    }

    /**
     * Cancels the video visit if it was initialized
     */
    private void cancelVideoVisit() {
        // Does nothing until init has returned, since the visit key comes from its response.
        if (videoResponse != null) {
            TelemedicineUtil.cancelVideo(appointment, videoResponse.getVideoVisitKey(), null);
        }
    }

    public final void showConnectingOverlay() {
        FrameLayout overlay = findViewById(R.id.WP_WaitRoom_Overlay);
        overlay.setVisibility(View.VISIBLE);
        TextView overlayText = findViewById(R.id.WP_WaitRoom_Overlay_Text);
        String connectingText = getString(R.string.wp_appointment_wait_room_provider_connecting, appointment.getProvider().getName());
        overlayText.setText(connectingText);
    }

    private void loadWaitRoomPage(String url) {
        WebView webView = (WebView)findViewById(R.id.WP_WaitRoom_WebView);
        webView.setWebViewClient(new CoreWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // Load wait room page
        webView.loadUrl(url);
    }

    /**
     * Cancels the provider status and video join timers if they are running
     */
    private void cancelTimers(){
        // A cancelled Timer cannot schedule again, so it is nulled. scheduleProviderStatusPoll
        // creates a new one when it is null.
        if(providerStatusTimer != null){
            providerStatusTimer.cancel();
            providerStatusTimer.purge();
            providerStatusTimer = null;
        }
        if(videoJoinTimer != null){
            videoJoinTimer.cancel();
            videoJoinTimer.purge();
            videoJoinTimer = null;
        }
    }

    /**
     * Nulled after cancelling so later null checks skip already-cancelled tasks.
     */
    private void cancelTasks(){
        if (initVideoTask != null){
            initVideoTask.cancel(true);
            initVideoTask = null;
        }
        if(providerStatusTask != null){
            providerStatusTask.cancel(true);
            providerStatusTask = null;
        }
    }

    private void cancelVideoCallNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(nm != null) {
            nm.cancel(R.id.wp_VideoCallNotification);
        }
    }
}
