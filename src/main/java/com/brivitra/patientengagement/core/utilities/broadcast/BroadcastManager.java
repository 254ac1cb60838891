/*
 * Wraps LocalBroadcastManager for in-process sends. Each receiver is registered both with it and
 * with the application context, so one receiver sees local sends and app-level broadcasts alike.
 * unregisterReceiver undoes both registrations.
 */
package com.brivitra.patientengagement.core.utilities.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-process broadcasts between the library's screens and components. A receiver registered here
 * also gets the broadcasts sent to the app (the phone's own, a pending intent's).
 */
public final class BroadcastManager {

    private BroadcastManager() {
    }

    public static void sendLocalBroadcast(Context context, String action) {
        sendLocalBroadcast(context, new Intent(action));
    }

    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        registerLocalReceiver(context, receiver, filter);
    }

    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);
        // The registration is made on the application context rather than the given one, so it
        // outlives an activity and must be undone through unregisterReceiver. Because it is not
        // exported, other apps cannot deliver to it.
        ContextCompat.registerReceiver(context.getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
            try {
                // This throws IllegalArgumentException when the receiver was never registered with
                // the app context, for example one registered straight on LocalBroadcastManager,
                // and that case is ignored.
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException notRegistered) {
                // registered elsewhere only
            }
        }
    }
}
