// Stand-in for the Freshpaint Android analytics SDK (io.freshpaint.android), not served by Maven
// Central. Only the members the app calls: the singleton set-up and event tracking. Events are
// written to the log; nothing is sent anywhere.
package io.freshpaint.android;

import android.content.Context;
import android.util.Log;

public class Freshpaint {
    private static Freshpaint singleton;

    private final Context context;
    private final String writeKey;

    Freshpaint(Context context, String writeKey) {
        this.context = context;
        this.writeKey = writeKey;
    }

    public static void setSingletonInstance(Freshpaint freshpaint) {
        synchronized (Freshpaint.class) {
            singleton = freshpaint;
        }
    }

    public static Freshpaint with(Context context) {
        synchronized (Freshpaint.class) {
            if (singleton == null) singleton = new Builder(context, "").build();
            return singleton;
        }
    }

    public void track(String event) {
        Log.d("Freshpaint", "track " + event);
    }

    public static class Builder {
        private final Context context;
        private final String writeKey;

        public Builder(Context context, String writeKey) {
            if (context == null) throw new IllegalArgumentException("Context must not be null.");
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.writeKey = writeKey;
        }

        public Builder trackApplicationLifecycleEvents() {
            return this;
        }

        public Freshpaint build() {
            return new Freshpaint(context, writeKey);
        }
    }
}
