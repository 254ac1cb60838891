package epic.mychart.android.library.utilities;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Finds the Firebase app push notifications are registered with.
 */
public final class FirebaseConfigHelper {

    private FirebaseConfigHelper() {
    }

    /**
     * The default Firebase app, set up from the app's Firebase resources when it is not yet; null
     * when the app carries no Firebase configuration.
     */
    public static FirebaseApp getFirebaseApp(Context context) {
        if (!FirebaseApp.getApps(context).isEmpty()) {
            return FirebaseApp.getInstance();
        }
        return FirebaseApp.initializeApp(context);
    }
}
