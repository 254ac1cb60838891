package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Accessibility helpers: screen reader state, announcements and the role a view is read as.
 */
public final class AccessibilityUtil {

    /** The role a screen reader announces for a view. */
    public enum Role {
        BUTTON("android.widget.Button"),
        VIEW_GROUP("android.view.ViewGroup"),
        IMAGE("android.widget.ImageView"),
        TEXT("android.widget.TextView");

        final String className;

        Role(String className) {
            this.className = className;
        }
    }

    private AccessibilityUtil() {
    }

    /** Whether a touch-exploring screen reader (TalkBack) is on. */
    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /** Whether the user turned animations off (animator duration scale 0). */
    public static boolean isReduceAnimationsEnabled(Context context) {
        float scale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return scale == 0f;
    }

    /** Reads the text out through the screen reader, when one is on. */
    public static void announceWithTalkBack(Context context, @StringRes int text) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(context.getString(text));
        manager.sendAccessibilityEvent(event);
    }

    /** Makes screen readers announce the view as the role (e.g. a clickable row as a button). */
    public static void setAccessibilityRole(@NonNull View view, @NonNull final Role role) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(role.className);
            }
        });
    }
}
