/*
 * Builds and posts the app's Android notifications and keeps one summary notification per group.
 * Each post goes through createNotification, which wraps the caller's intent inside a
 * NotificationActivity PendingIntent and groups the notification by org id. It then goes through
 * postNotification, which notifies the system and refreshes that group's summary. Channels are
 * created on first use by the ensure methods, which return an empty id when no NotificationManager
 * exists. Group summaries are posted with the group id as tag and toNotificationId(groupId) as id,
 * and cancelEmptyGroups later removes summaries whose group has at most one active notification
 * left.
 */
package epic.mychart.android.library.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;
import com.brivitra.patientengagement.homepage.header.ValueUtil;
import com.google.firebase.messaging.RemoteMessage;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.deeplink.PushNotificationDeepLinkLoader;
import epic.mychart.android.library.healthlinks.GoogleFitUtils;
import epic.mychart.android.library.healthlinks.HealthLinksActivity;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.prelogin.WebServerPreferences;
import epic.mychart.android.library.prelogin.phonebook.PhonebookCache;
import epic.mychart.android.library.pushnotifications.CustomFcmListenerService;
import epic.mychart.android.library.pushnotifications.NotificationActivity;
import epic.mychart.android.library.telemedicine.TelehealthWaitingRoomActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {

    private NotificationUtil() {}

    public static void postGroupSummary(Context context, String groupId) {
        // check prereqs
        if (TextUtil.isNullOrEmpty(groupId)) {
            return; // group id is needed for summary
        }
        // Counts every active notification carrying this group, its summary included, so one
        // message plus an old summary counts 2 and still reaches the reuse check below.
        if (countInGroup(context, groupId) < 2) {
            return; // single groups don't need summary
        }

        // check existing
        if (hasNotificationsInGroup(context, groupId)) {
            // see if we can reuse
            Optional<Notification> groupSummary = Arrays.stream(getNotificationsInGroup(context, groupId))
                    .filter(notification -> isGroupSummary(notification))
                    .findFirst();
            // An existing summary is kept only while its title still equals the current display
            // name; if the cached phonebook now gives a different name, the summary is reposted
            // and replaces the old one because id and tag match.
            if (groupSummary.isPresent() && getOrgDisplayName(groupId).equals(groupSummary.get().extras.getString(Notification.EXTRA_TITLE))) {
                return; // reuse existing
            }
        }

        // replace existing
        String generalChannelId = ensureGeneralChannel(context);
        // The summary always uses the general channel, whatever channel its members were posted
        // on, and goes out through notifyManager rather than postNotification, whose
        // refreshGroupFor call would re-enter this method for the same group.
        Notification groupNotification = buildGroupSummary(context, generalChannelId, groupId);
        // The summary is posted with the group id as its tag; cancelIfSingle cancels it by the same
        // id and tag, so the two must stay paired.
        notifyManager(context, groupId, toNotificationId(groupId), groupNotification);
    }

    /**
     * autoCancel is passed on as PendingIntent flags; category becomes the content title and title
     * the content text. The group comes from the payload's customerID, falling back to
     * epic.mychart.
     */
    public static void postRemoteMessage(Context context, String channelId, int notificationId, int autoCancel, String category, String title, RemoteMessage remoteMessage) {
        Intent remoteIntent = IntentFactory.createRemoteMessageIntent(context, remoteMessage);
        Notification notification = buildNotification(context, channelId, getOrgIdFromMessage(remoteMessage), notificationId, remoteIntent, autoCancel, category, title);
        // Untagged, so a later untagged post with the same notificationId replaces this one.
        postWithoutTag(context, notificationId, notification);
    }

    /**
     * Notifies first and then refreshes the summary of the notification's group, so the group
     * count read from active notifications can include this post; ungrouped notifications skip the
     * refresh.
     */
    public static void postNotification(Context context, String mTag, int notificationId, Notification notification) {
        notifyManager(context, mTag, notificationId, notification);
        refreshGroupFor(context, notification);
    }

    public static void postApplicationError(Context context, String channelId, String notificationMsg, String orgId) {
        Intent androidErrorIntent = new Intent(context, NotificationActivity.class);
        androidErrorIntent.putExtra("ApplicationError", true);

        if (!StringUtils.isNullOrWhiteSpace(orgId)) {
            androidErrorIntent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid", orgId);
        }

        // A fixed id means a new application error replaces the previous one instead of stacking
        // beside it.
        int notificationId = 50004;
        String effectiveOrgId = orgId;
        // Only null falls back to the default org; an empty or blank orgId is still used as the
        // group, even though the orgid extra was left out above.
        if (orgId == null) {
            effectiveOrgId = getDefaultOrgId();
        }
        Notification notification = createNotification(context, channelId, effectiveOrgId, false, notificationId, androidErrorIntent, PendingIntent.FLAG_CANCEL_CURRENT, MyChartManager.getApplicationName(context), notificationMsg, true, false, null);
        postWithoutTag(context, notificationId, notification);
    }

    /**
     * Posts a system notification to notify a user of a Community update.
     *
     * @param context           Context is required in order to get system resources.
     * @param communityName     Name of the community.
     * @param serverFriendNames comma-separated string of server Community friend names that were successful in their updates.
     * @param serverNames       comma-separated string of server names that couldn't be reached.
     * @param organization      The entity from which the notification arises
     * @param wprID             WPR id attached to the notification when a single friend was updated.
     * @param deepLinkUrl       Deep link URL attached to the notification when a single friend was updated.
     */
    public static void postCommunityUpdate(Context context, String communityName, String serverFriendNames, String serverNames, String organization, String wprID, String deepLinkUrl) {
        String notificationContentText;

        boolean noSuccesses = StringUtils.isNullOrWhiteSpace(serverFriendNames);
        boolean noServerNames = StringUtils.isNullOrWhiteSpace(serverNames);
        if (noSuccesses && noServerNames) {
            // no points in showing a notification when there are no updated community members and no community members
            // whose updates were not retrieved
            return;
        }
        // Create a new Intent for the notification that should open our Push/Notification Activity
        Intent notificationActivityIntent = new Intent(context, NotificationActivity.class);

        // Example: friend names "Ann" with no unreachable servers take this branch and, having no
        // comma, get the single-friend extras; "Ann, Bo" takes it without them.
        if (!noSuccesses && noServerNames) { // there were successfully retrieved updates but no servers where friends were unreachable
            notificationContentText = context.getString(R.string.wp_community_update_complete_notification_title, communityName, serverFriendNames, organization, context.getString(R.string.wp_community_tap_view_view_message));

            // A comma in the names marks several friends. Only a lone friend gets the triage
            // extras, and only while WebServer.currentServer is set; otherwise the intent carries
            // no extras.
            if (!serverFriendNames.contains(",")) {
                // a single community member was updated, so attach the H2GPP info for triaging from the notification
                if (WebServer.currentServer != null) {
                    // - need the following args: H2GPPAsynNotifications, wprID, deep link URL, Org ID
                    notificationActivityIntent.putExtra("H2GPPAsynNotifications", true);
                    notificationActivityIntent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#wprid", wprID);
                    notificationActivityIntent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#deeplinkurl", deepLinkUrl);
                    notificationActivityIntent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid", WebServer.currentServer.getOrgId());
                }
            }
        } else { // there were some sources whose updates were not retrieved
            // Example: no friend names but "ServerX" unreachable uses the with-error text; friend
            // names plus unreachable servers use the success-and-error text, which lists both.
            if (noSuccesses) { // there were no servers that were successfully retrieved updates
                notificationContentText = context.getString(R.string.wp_community_update_complete_with_error_notification_title, communityName, serverNames, organization, context.getString(R.string.wp_community_tap_view_view_message));
            } else { // some servers were successfully retrieved, some were not
                notificationContentText = context.getString(R.string.wp_community_update_complete_with_success_and_error_notification_title, communityName, serverFriendNames, serverNames, organization, context.getString(R.string.wp_community_tap_view_view_message));
            }
        }

        String contentTitle = MyChartManager.getApplicationName(context);

        // Get the notification builder
        int notificationId = randomId();
        String generalChannelId = ensureGeneralChannel(context);
        // Grouped under the default org id, so the post below also refreshes that group's summary.
        Notification notification = createNotification(context, generalChannelId, getDefaultOrgId(), false, notificationId, notificationActivityIntent, Intent.FLAG_ACTIVITY_NEW_TASK, contentTitle, notificationContentText, true, false, null);

        // Post with a random id and a unique tag
        postNotification(context, newUuid(), notificationId, notification);
    }

    /**
     * Reads the FLAG_GROUP_SUMMARY bit, which setGroupSummary(true) in createNotification sets.
     */
    public static boolean isGroupSummary(Notification n) {
        return (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0;
    }

    public static boolean isInGroup(String groupId, Notification n) {
        // Objects.equals lets a null groupId match notifications that have no group.
        return Objects.equals(n.getGroup(), groupId);
    }

    public static boolean hasOrgId(String orgId, WebServer currentServer) {
        return currentServer.getOrgId().equals(orgId);
    }

    public static boolean isAffiliate(String orgId, String preferredId) {
        return StringUtils.areAffiliates(preferredId, orgId);
    }

    /**
     * Serves as the array generator for Stream.toArray; newNotificationArray does the same.
     */
    public static Notification[] createNotificationArray(int i) {
        return new Notification[i];
    }

    /**
     * Returns any int, negatives included, from a new Random per call; used as ids for
     * notifications that should not replace others, though two calls can still collide.
     */
    public static int randomId() {
        Random random = new Random();
        return random.nextInt();
    }

    /**
     * Lookup order, where the first hit wins: for a non-preferred organizationId, the server of
     * the first preferred org id affiliated with it; then a server with exactly that org id; then
     * any affiliated server. Example: if preferred id P is affiliated with a non-preferred id, the
     * server whose org id is P names the group. Branded apps, a missing phonebook and no match all
     * give an empty string.
     */
    public static String getOrgDisplayName(String organizationId) {
        // no display name for branded
        if (MyChartManager.isBrandedApp()) {
            return "";
        }
        // get our potential names
        PhonebookResult<WebServer> phonebookResult = PhonebookCache.getCachedPhonebook();
        if (phonebookResult == null) {
            return "";
        }
        Optional<WebServer> guessedServer = Optional.empty();

        // find by preferred
        if (!WebServerPreferences.getPreferredOrgIds().contains(organizationId)) {
            // organizationId isn't preferred, so find the first preferred id affiliated with it
            String recommendedId = WebServerPreferences.getPreferredOrgIds().stream()
                    .filter(preferredOrgId -> isAffiliate(organizationId, preferredOrgId))
                    .findFirst()
                    .orElseGet(String::new); // 'none'
            // get friend from pref list
            if (!TextUtil.isNullOrEmpty(recommendedId)) {
                // Runs only when an affiliated preferred id was found; the empty string from
                // orElseGet skips it.
                guessedServer = phonebookResult.getWebServers().stream()
                        .filter(server -> hasOrgId(recommendedId, server))
                        .findFirst();
            }
        }

        // find direct even if not preferred
        if (!guessedServer.isPresent()) {
            // Also the first lookup when organizationId is itself preferred, since that skips the
            // block above.
            guessedServer = phonebookResult.getWebServers().stream()
                    .filter(server -> matchesOrgId(organizationId, server))
                    .findFirst();
        }

        // no direct, find affiliated
        if (!guessedServer.isPresent()) {
            // attempt to find with same root
            guessedServer = phonebookResult.getWebServers().stream()
                    .filter(server -> isAffiliatedWith(organizationId, server))
                    .findFirst();
        }

        // extract name
        return guessedServer
                .map(webServer -> webServer.getOrganizationName())
                .orElse("");
    }

    // skipped when there is no notification manager
    public static void notifyManager(Context context, String mTag, int notificationId, Notification notification) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager != null) {
            // Tag and id together identify a notification; posting again with both equal replaces
            // it, and a null tag is allowed.
            notificationManager.notify(mTag, notificationId, notification);
        }
    }

    /**
     * Posts a plain notice on the general channel under the given id; tapping it opens the intent.
     */
    public static void showNotification(Context context, int notificationId, Intent intent, int pendingIntentFlags, String title, String contentText) {
        // The group is always the base of "epic.mychart", whatever org is active; autoDismiss true
        // clears the notice when tapped.
        String effectiveOrgId = StringUtils.getBaseOrgId("epic.mychart");
        Notification notification = createNotification(context, ensureGeneralChannel(context), effectiveOrgId, false, notificationId, intent, pendingIntentFlags, title, contentText, true, true, null);
        postWithoutTag(context, notificationId, notification);
    }

    public static void postHealthLinks(Context context, String contentText, String orgId) {
        String effectiveOrgId = StringUtils.getBaseOrgId(TextUtil.isNullOrEmpty(orgId) ? "epic.mychart" : orgId);
        // With the fixed id 50000, a new health-links notice replaces the previous one; tapping
        // opens HealthLinksActivity through NotificationActivity.
        int notificationId = 50000;
        Notification notification = createNotification(context, ensureGeneralChannel(context), effectiveOrgId, false, notificationId, new Intent(context, HealthLinksActivity.class), PendingIntent.FLAG_CANCEL_CURRENT, MyChartManager.getApplicationName(context), contentText, true, false, null);
        postWithoutTag(context, notificationId, notification);
    }

    // true when the group already has a summary
    public static boolean hasNotificationsInGroup(Context context, String groupId) {
        return Arrays.stream(getNotificationsInGroup(context, groupId))
                .anyMatch(NotificationUtil::isGroupSummary);
    }

    public static boolean matchesOrgId(String organizationId, WebServer server) {
        return server.getOrgId().equals(organizationId);
    }

    public static Notification[] newNotificationArray(int i) {
        return new Notification[i];
    }

    public static Notification[] getActiveNotifications(Context context) {
        // getNotificationManager can return null; refreshAllGroupSummaries checks for a manager
        // before calling here.
        return Arrays.stream(getNotificationManager(context).getActiveNotifications())
                .map(StatusBarNotification::getNotification)
                .toArray(NotificationUtil::createNotificationArray);
    }

    public static int countInGroup(Context context, String groupId) {
        return getNotificationsInGroup(context, groupId).length;
    }

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The channel is created only once. Later calls return the existing channel as it is, so
     * changes to these settings don't reach devices that already have it, because Android keeps
     * the channel's settings after creation.
     */
    public static String ensureArrivalChannel(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return "";
        }

        String channelId = "wp_appt_arrival_notification_channel";
        NotificationChannel arrivalNotificationChannel = notificationManager.getNotificationChannel(channelId);
        if (arrivalNotificationChannel == null) {
            // Create the channel
            String channelName = context.getString(R.string.wp_appointment_arrival_notification_channel_name);
            int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
            arrivalNotificationChannel = new NotificationChannel(channelId, channelName, channelImportance);
            arrivalNotificationChannel.setDescription(context.getString(R.string.wp_appointment_arrival_notification_channel_description));

            arrivalNotificationChannel.setShowBadge(true);
            // A single zero in the vibration pattern and a null sound keep arrival alerts from
            // buzzing or sounding, and VISIBILITY_SECRET hides them on the lock screen.
            arrivalNotificationChannel.setVibrationPattern(new long[]{0});
            arrivalNotificationChannel.setSound(null, null);
            arrivalNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            notificationManager.createNotificationChannel(arrivalNotificationChannel);
        }
        return channelId;
    }

    public static void postArrival(Context context, String contentText, String orgId) {
        // Posts on the health data channel a notice that opens HealthLinksActivity;
        // postHealthConnectError also goes through here.
        String effectiveOrgId = TextUtil.isNullOrEmpty(orgId) ? "epic.mychart" : orgId;
        effectiveOrgId = StringUtils.getBaseOrgId(effectiveOrgId);
        String appName = MyChartManager.getApplicationName(context);
        String channelId = NotificationUtil.ensureHealthDataChannel(context);
        Intent intent = new Intent(context, HealthLinksActivity.class);
        // The random value serves as both notification id and PendingIntent request code; with the
        // UUID tag, each call adds a new notification.
        int autoCancel = randomId();
        Notification notification = createNotification(context, channelId, effectiveOrgId, false, autoCancel, intent, PendingIntent.FLAG_CANCEL_CURRENT, appName, contentText, true, false, null);
        postNotification(context, newUuid(), autoCancel, notification);
    }

    public static boolean isAffiliatedWith(String organizationId, WebServer server) {
        return StringUtils.areAffiliates(server.getOrgId(), organizationId);
    }

    /**
     * Shared by group summaries, community updates, showNotification, health links and
     * postDefault; default importance, with private lock-screen visibility.
     */
    public static String ensureGeneralChannel(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return "";
        }

        String channelId = "wp_general_notification_channel";
        if (notificationManager.getNotificationChannel(channelId) == null) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.wp_general_notification_category_name), importance);
            channel.enableLights(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
        return channelId;
    }

    /**
     * Filters the live active notifications with isInGroup, so every group helper here reads the
     * current system state rather than any stored list.
     */
    public static Notification[] getNotificationsInGroup(Context context, String groupId) {
        return Arrays.stream(getActiveNotifications(context))
                .filter(notification -> NotificationUtil.isInGroup(groupId, notification))
                .toArray(NotificationUtil::newNotificationArray);
    }

    public static String ensureHealthDataChannel(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return "";
        }

        String channelId = "wp_health_data_notification_channel";
        if (notificationManager.getNotificationChannel(channelId) == null) {
            // IMPORTANCE_HIGH lets health data alerts appear as heads-up notifications, unlike the
            // default-importance channels.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.wp_health_data_notification_category_name), importance);
            channel.enableLights(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
        return channelId;
    }

    static public void refreshGroupSummary(Context context, String groupId) {
        postGroupSummary(context, groupId);
    }

    public static NotificationManager getNotificationManager(Context context) {
        // getSystemService returns null when the service is unavailable, which the ensure methods
        // and notifyManager guard against.
        return context.getSystemService(NotificationManager.class);
    }

    public static String ensureTodoChannel(Context context) {

        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return "";
        }

        String channelId = "wp_todo_notification_channel";
        if (notificationManager.getNotificationChannel(channelId) == null) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.wp_todo_notification_category_name), importance);
            channel.enableLights(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
        return channelId;
    }

    public static String ensureVideoVisitChannel(Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return "";
        }

        String channelId = "wp_video_visit_notification_channel";
        if (notificationManager.getNotificationChannel(channelId) == null) {
            // Low importance and no badge keep the video waiting-room notice quiet.
            int importance = NotificationManager.IMPORTANCE_LOW;
            String channelName = context.getString(R.string.wp_videovisit_notification_category_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        return channelId;
    }

    public static void refreshAllGroupSummaries(Context context) {
        // Returns early without a manager, because getActiveNotifications below needs one.
        if (getNotificationManager(context) == null) {
            return;
        }

        // get group ids
        Notification[] activeNotifications = NotificationUtil.getActiveNotifications(context);
        HashSet<String> groups = new HashSet<>();
        for (Notification n: activeNotifications) {
            // Ungrouped notifications add null to the set, which postGroupSummary ignores at its
            // first check.
            groups.add((n.getGroup()));
        }

        // refresh in for each
        groups.forEach(g -> refreshGroupSummary(context, g));
    }

    /**
     * Example: "12" gives 60013, while "epic.mychart" or null throws NumberFormatException and
     * gives 60000, so all non-numeric groups share one summary id and only the tag tells them
     * apart.
     */
    public static int toNotificationId(String groupId) {
        try {
            return Integer.parseInt(groupId) + 60001; // 60000 is the fallback for non-numeric ids
        } catch (NumberFormatException ex) {
            return 60000;
        }
    }

    public static Notification buildGroupSummary(Context context, String channelId, String groupId) {
        // The display name is both title and text, and postGroupSummary compares this title to
        // decide on reuse. The group id is the orgid extra, and the summary id is the
        // PendingIntent request code.
        String displayName = getOrgDisplayName(groupId);
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid", groupId);
        intent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#isGroupSummary", true);
        return createNotification(context, channelId, groupId, true, toNotificationId(groupId), intent, Intent.FLAG_ACTIVITY_NEW_TASK, displayName, displayName, false, false, null);
    }

    /**
     * Maps positionally into createNotification: autoCancel is the PendingIntent flags, category
     * the title and title the text. It alerts only once and is not cleared on tap.
     */
    public static Notification buildNotification(Context context, String channelId, String orgId, int notificationId, Intent intent, int autoCancel, String category, String title) {
        return createNotification(context, channelId, orgId, false, notificationId, intent, autoCancel, category, title, true, false, null);
    }

    /**
     * autoCancel carries PendingIntent flags, category the content title and title the content
     * text, while autoDismiss drives setAutoCancel; a null intent leaves the notification with no
     * tap action.
     */
    public static Notification createNotification(Context context, String channelId, String orgId, Boolean groupSummary, int notificationId, Intent intent, Integer autoCancel, String category, String title, boolean alertOnce, boolean autoDismiss, Integer smallIcon) {
        androidx.core.app.NotificationCompat.Builder notification = new androidx.core.app.NotificationCompat.Builder(context, channelId);

        // Destination setup
        if (intent != null) {
            // FLAG_IMMUTABLE is always added: FLAG_CANCEL_CURRENT becomes FLAG_CANCEL_CURRENT |
            // FLAG_IMMUTABLE, and null becomes FLAG_IMMUTABLE alone.
            int flag = autoCancel == null ? PendingIntent.FLAG_IMMUTABLE : autoCancel | PendingIntent.FLAG_IMMUTABLE;
            // The caller's intent rides as an extra on a NotificationActivity intent, so every tap
            // passes through that activity first.
            Intent mIntent = new Intent(context, NotificationActivity.class);
            mIntent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#launchintent", intent);
            // All wrapped intents target NotificationActivity and differ only in extras, which
            // Android ignores when matching PendingIntents. Using notificationId as the request
            // code keeps those of different notifications apart.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    notificationId,
                    mIntent,
                    flag);
            notification.setContentIntent(pendingIntent);
        }

        // Set up the title, text, and category
        notification.setContentTitle(category);
        notification.setContentText(title);

        // A non-null orgId always sets the group, so postNotification will keep a summary for that
        // group.
        if (orgId != null) {
            notification.setGroup(orgId);
        }

        // Sets the optional group
        if (orgId != null && Boolean.TRUE.equals(groupSummary)) {
            // Summaries use InboxStyle with the title as summary text; other notifications expand
            // to the full text through BigTextStyle.
            notification.setGroupSummary(true);
            notification.setStyle(new androidx.core.app.NotificationCompat.InboxStyle()
                    .setBigContentTitle(category)
                    .setSummaryText(category));
        } else {
            notification.setStyle(new androidx.core.app.NotificationCompat.BigTextStyle()
                    .bigText(title));
        }

        notification.setAutoCancel(autoDismiss);

        // alertOnce stops sound and vibration when a notification with the same id and tag is
        // posted again as an update.
        notification.setOnlyAlertOnce(alertOnce);

        // What shows up on the status bar
        notification.setSmallIcon(ValueUtil.valueOrDefault(smallIcon, R.drawable.branding_notification_icon));

        // Branded apps get the branding notification color
        if (MyChartManager.isBrandedApp()) {
            // The branding color is applied only when the resource resolves to a value.
            Integer notificationColor = ColorUtil.getColorOrNull(context, R.color.Branding_NotificationColor);
            if (notificationColor != null) {
                notification.setColor(notificationColor);
            }
        }

        return notification.build();
    }

    /**
     * Builds an arrival notice on the arrival channel with the location icon and no tap action,
     * choosing the Bluetooth text when asked; it returns the notification rather than posting it.
     */
    public static Notification buildArrivalNotification(Context context, boolean usesBluetooth, String organizationId) {
        // Get the notification builder
        String effectiveOrgId = TextUtil.isNullOrEmpty(organizationId) ? "epic.mychart" : organizationId;
        effectiveOrgId = StringUtils.getBaseOrgId(effectiveOrgId);
        int notificationId = 50005;

        // Get the notification title and body from its resource string
        String contentTitle = context.getString(R.string.wp_appointment_arrival_notification_content_title);
        String contentText;
        if (usesBluetooth) {
            contentText = context.getString(R.string.wp_appointment_arrival_notification_content_text_bluetooth);
        } else {
            contentText = context.getString(R.string.wp_appointment_arrival_notification_content_text);
        }

        String channelId = ensureArrivalChannel(context);
        return createNotification(context, channelId, effectiveOrgId, false, notificationId, null, 0, contentTitle, contentText, false, true, R.drawable.wp_icon_location);
    }

    public static PushNotificationDeepLinkLoader.DeepLinkDetails parseDebugDeepLink(JSONObject workingPayload) {
        // Debug fields are read only when no application component is registered or the component
        // reports an internal build.
        IApplicationComponentAPI component = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (component != null && !component.isInternalBuild()) {
            // debug links are only read when the build isn't known to be external
            return null;
        }

        try {
            // An absent or JSON-null DEBUG_url gives null. After that DEBUG_focusWPR is required,
            // and if it is absent the JSONException is logged and null is returned.
            if (workingPayload.isNull("DEBUG_url")) {
                return null;
            }
            String deepLinkUrl = workingPayload.getString("DEBUG_url");
            String wprId = workingPayload.getString("DEBUG_focusWPR");
            String simulateFailedDetailsService = "0";
            if (!workingPayload.isNull("DEBUG_simulateFailedDetailsService")) {
                simulateFailedDetailsService = workingPayload.getString("DEBUG_simulateFailedDetailsService");
            }
            // Only the exact string "1" turns the simulated failure on; an absent field stays "0".
            boolean shouldSimulateFailedDetailsService = "1".equals(simulateFailedDetailsService);

            return new PushNotificationDeepLinkLoader.DeepLinkDetails(deepLinkUrl, wprId, shouldSimulateFailedDetailsService);
        } catch (JSONException exception) {
            Log.e("JSONException", exception.toString());
        }
        return null;
    }

    /**
     * Branded apps and the no-server case both give "epic.mychart"; otherwise it is the current
     * server's base org id.
     */
    public static String getDefaultOrgId() {
        if (MyChartManager.isBrandedApp()) {
            return "epic.mychart";
        } else {
            WebServer server = WebServer.currentServer;
            if (server == null) {
                return "epic.mychart";
            }
            return StringUtils.getBaseOrgId(server.getOrgId());
        }
    }

    public static String getOrgIdFromMessage(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // Example: a payload {"customerID": X} gives CustomFcmListenerService.getOrgId(X). A
        // missing payload, invalid JSON or a missing customerID all give "epic.mychart".
        String payload = data.get("payload");
        if (payload != null) {
            try {
                JSONObject json = new JSONObject(payload);
                return CustomFcmListenerService.getOrgId(json.getString("customerID"));
            } catch (JSONException e) {
                System.err.println(e.getMessage());
                return "epic.mychart";
            }
        } else {
            return "epic.mychart";
        }
    }

    /**
     * Cancels the group's summary by its derived id and group id tag, when the group has at most one
     * active notification (a lone summary included).
     */
    public static void cancelIfSingle(NotificationManager notificationManager, String groupId, Integer count) {
        // Example: group "12", whose only active notification is its summary, counts 1, so
        // cancel("12", 60013) removes it; a count of 2 or more keeps it.
        if (count > 1) {
            return;
        }
        int tag = toNotificationId(groupId);
        notificationManager.cancel(groupId, tag);
    }

    /**
     * Counts active notifications per group and hands each count to cancelIfSingle, so groups
     * reduced to one notification lose their summary.
     */
    public static void cancelEmptyGroups(Context context) {
        // get data
        Notification[] activeNotifications = NotificationUtil.getActiveNotifications(context);

        // build counts
        HashMap<String, Integer> groupCounts = new HashMap<>();
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return;
        }
        for (Notification notification: activeNotifications) {
            // merge starts each group at 1 and adds 1 for each further notification. The HashMap
            // also takes the null key of ungrouped notifications, which cancelIfSingle turns into
            // cancel(null, 60000).
            groupCounts.merge(notification.getGroup(), 1, Integer::sum);
        }

        // cancel summaries of groups with at most one notification
        groupCounts.forEach((groupId, i) -> cancelIfSingle(notificationManager, groupId, i));
    }

    public static void postWithoutTag(Context context, int notificationId, Notification notification) {
        // With a null tag, only the id identifies the notification, so any other untagged post
        // with the same id replaces it.
        postNotification(context, null, notificationId, notification);
    }

    public static void postDefault(Context context, int notificationId, Intent intent, int pending, String category, String title) {
        // Groups under getDefaultOrgId on the general channel; pending becomes the PendingIntent
        // flags.
        String channelId = ensureGeneralChannel(context);
        postWithChannel(context, notificationId, channelId, getDefaultOrgId(), intent, pending, category, title);
    }

    public static void postWithChannel(Context context, int notificationId, String channelId, String orgId, Intent intent, int pending, String category, String title) {
        Notification notification = buildNotification(context, channelId, orgId, notificationId, intent, pending, category, title);
        postWithoutTag(context, notificationId, notification);
    }

    // null check
    public static void refreshGroupFor(Context context, Notification notification) {
        if (notification.getGroup() == null) {
            return;
        }
        postGroupSummary(context, notification.getGroup());
    }

    public static void postVideoCall(Context context, Appointment UpcomingAppt) {

        // A resource id stays the same across calls, so a new waiting-room notice replaces the old
        // one; it is also the PendingIntent request code.
        int autoCancel = R.id.wp_VideoCallNotification;
        // An empty org id falls back to epic.mychart before it is reduced to its base org id.
        String organizationID = UpcomingAppt.getOrganization().getOrganizationID();
        organizationID = TextUtil.isNullOrEmpty(organizationID) ? "epic.mychart" : organizationID;
        organizationID = StringUtils.getBaseOrgId(organizationID);
        String displayTitle = MyChartManager.getApplicationName(context);
        String displayText = context.getResources().getString(R.string.wp_videovisit_waitroom_backgroundmsg);
        String channelId = ensureVideoVisitChannel(context);
        Intent videoCallIntent = TelehealthWaitingRoomActivity.createIntent(context, UpcomingAppt);
        // autoDismiss true clears the notice when it is tapped.
        Notification notification = createNotification(context, channelId, organizationID, false, autoCancel, videoCallIntent, PendingIntent.FLAG_CANCEL_CURRENT, displayTitle, displayText, true, true, null);
        postWithoutTag(context, autoCancel, notification);
    }

    public static void postHealthConnectError(Context context, Integer errorCode, String orgId) {
        String appName = MyChartManager.getApplicationName(context);
        // Goes through postArrival, so each error lands on the health data channel as a new
        // notification that opens HealthLinksActivity.
        String googleFitErrorDescription = GoogleFitUtils.getErrorDescription(errorCode, context);
        String contentText = context.getString(R.string.wp_health_connect_sync_security_exception_message , appName, googleFitErrorDescription);
        postArrival(context, contentText, orgId);
    }

}
