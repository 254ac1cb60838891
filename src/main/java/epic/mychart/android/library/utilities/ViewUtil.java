package epic.mychart.android.library.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.interfaces.IWPPerson;
import epic.mychart.android.library.api.interfaces.IWPPersonPhotoListener;
import epic.mychart.android.library.customobjects.IconDrawable;

/**
 * View helpers of the library.
 */
public class ViewUtil {

    /**
     * Reads a color the server writes as hex ("1E5A8C" or "#1E5A8C"; eight digits carry their own
     * alpha). Six-digit colors get a full alpha byte, so the result is never 0.
     */
    public static int parseColor(String hex) {
        String digits = hex.trim();
        if (digits.startsWith("#")) {
            digits = digits.substring(1);
        }
        int color = (int) Long.parseLong(digits, 16);
        return digits.length() <= 6 ? color | 0xFF000000 : color;
    }

    /** Receives a person's icon once their photo has loaded. */
    public interface IconLoadedListener {
        void onIconLoaded(IconDrawable drawable);
    }

    /**
     * The icon of a person: their photo when they have one, else their initials on their color.
     * When the photo still has to be loaded, the initials icon is returned and the listener gets
     * the photo icon once it arrives.
     */
    public static IconDrawable createPersonIcon(Context context, @Nullable IPEPerson person, @Nullable IconLoadedListener listener) {
        if (person == null) {
            return new IconDrawable("", 0xFF9E9E9E);
        }
        Bitmap photo = person.getPhoto();
        if (photo != null) {
            return new IconDrawable(photo);
        }
        if (person instanceof IWPPerson) {
            photo = loadPhoto(context, (IWPPerson) person, listener);
            if (photo != null) {
                return new IconDrawable(photo);
            }
        }
        String name = person.getNickname() != null && !person.getNickname().trim().isEmpty() ? person.getNickname() : person.getFullname();
        return new IconDrawable(IconDrawable.initialsOf(name), person.getColor(context));
    }

    /** The icon of a patient, made as for any person (see {@link #createPersonIcon}). */
    public static IconDrawable createPatientIcon(Context context, @Nullable IPEPerson patient, @Nullable IconLoadedListener listener) {
        return createPersonIcon(context, patient, listener);
    }

    @Nullable
    private static Bitmap loadPhoto(Context context, IWPPerson person, @Nullable final IconLoadedListener listener) {
        return person.getPhoto(context, false, new IWPPersonPhotoListener() {
            @Override
            public void onPhotoLoaded(IWPPerson loaded, Bitmap photo) {
                if (listener != null && photo != null) {
                    listener.onIconLoaded(new IconDrawable(photo));
                }
            }

            @Override
            public void onPhotoLoadFailed(IWPPerson loaded) {
                // The initials icon stays.
            }
        });
    }

    /** The background of a tab bar: the organisation theme's background color, else the library's. */
    public static Drawable getTabBackground(Context context) {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        int color = theme != null
                ? theme.getBrandedColor(context, IPETheme.BrandedColor.BACKGROUND_COLOR)
                : context.getResources().getColor(R.color.wp_general_background, context.getTheme());
        return new ColorDrawable(color);
    }

    /** The action bar's background: the organisation theme's bar color, else the library's. */
    public static Drawable getActionBarBackground(Context context) {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme == null) {
            theme = epic.mychart.android.library.general.DefaultTheme.getTheme();
        }
        return new ColorDrawable(theme.getBrandedColor(context, IPETheme.BrandedColor.BAR_TINT_COLOR));
    }

    /** The colour of the patient whose record is open (the first person colour when none is). */
    public static int getCurrentPatientColor(Context context) {
        com.brivitra.patientengagement.authentication.login.models.MyChartPatient patient =
                epic.mychart.android.library.general.SessionContext.getCurrentPatient();
        return patient != null ? patient.getColor(context) : getColorForIndex(context, 0);
    }

    /** The colour of the session's patient at the index (the person colour of the index when there is none). */
    public static int getColorForPatient(Context context, int patientIndex) {
        epic.mychart.android.library.general.SessionContext session = epic.mychart.android.library.general.SessionContext.getCurrentUser();
        com.brivitra.patientengagement.authentication.login.models.MyChartPatient patient =
                session != null ? session.getPatientAt(patientIndex) : null;
        return patient != null ? patient.getColor(context) : getColorForIndex(context, patientIndex);
    }

    /**
     * The width of each of itemCount items laid out in a row of availableWidth pixels, none
     * narrower than minItemWidth: as many as fit share the row; with stretchToFill, fewer items
     * than fit share the whole row.
     */
    public static float calculateItemWidth(int availableWidth, float minItemWidth, int itemCount, boolean stretchToFill) {
        int fitting = minItemWidth > 0 ? Math.max(1, (int) (availableWidth / minItemWidth)) : Math.max(1, itemCount);
        int shown = stretchToFill ? Math.max(1, Math.min(fitting, itemCount)) : fitting;
        return availableWidth / (float) shown;
    }

    /** Tells accessibility services that the view was clicked. */
    public static void onViewClicked(android.view.View view) {
        if (view != null) {
            view.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
    }

    /** The height of the display in pixels. */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The colour of the session's person with the account id (the first person colour when there is none). */
    public static int getColorForAccount(Context context, String accountId) {
        IPEPerson person = epic.mychart.android.library.general.SessionContext.findPerson(accountId);
        return person != null ? person.getColor(context) : getColorForIndex(context, 0);
    }

    /** A dimension attribute of the context's theme (e.g. android.R.attr.actionBarSize) in pixels; 0 when unset. */
    public static float getThemeDimension(Context context, int attribute) {
        android.util.TypedValue value = new android.util.TypedValue();
        if (!context.getTheme().resolveAttribute(attribute, value, true)) {
            return 0f;
        }
        return android.util.TypedValue.complexToDimension(value.data, context.getResources().getDisplayMetrics());
    }

    /** Styles a section header: bold, in the organisation theme's header text color when there is one. */
    public static void styleHeader(@Nullable android.widget.TextView header) {
        if (header == null) {
            return;
        }
        header.setTypeface(header.getTypeface(), android.graphics.Typeface.BOLD);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            header.setTextColor(theme.getBrandedColor(header.getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }
    }

    private static final IPETheme.BrandedColor[] PERSON_COLORS = {
            IPETheme.BrandedColor.PERSON_COLOR_1, IPETheme.BrandedColor.PERSON_COLOR_2, IPETheme.BrandedColor.PERSON_COLOR_3,
            IPETheme.BrandedColor.PERSON_COLOR_4, IPETheme.BrandedColor.PERSON_COLOR_5, IPETheme.BrandedColor.PERSON_COLOR_6,
            IPETheme.BrandedColor.PERSON_COLOR_7};

    /** The colours a person can be given, in index order, from the organisation's theme (else the default theme). */
    public static int[] getColorArray(Context context) {
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme == null) {
            theme = epic.mychart.android.library.general.DefaultTheme.getTheme();
        }
        int[] colors = new int[PERSON_COLORS.length];
        for (int i = 0; i < PERSON_COLORS.length; i++) {
            colors[i] = theme.getBrandedColor(context, PERSON_COLORS[i]);
        }
        return colors;
    }

    /** The person colour with this index (taken modulo the number of colours). */
    public static int getColorForIndex(Context context, int index) {
        int[] colors = getColorArray(context);
        return colors[Math.floorMod(index, colors.length)];
    }

    /** The index of this person colour; 0 when it is not one of them. */
    public static int getIndexForColor(Context context, int color) {
        int[] colors = getColorArray(context);
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                return i;
            }
        }
        return 0;
    }

    /** A tinted copy of the drawable, leaving the original (and drawables sharing its state) as it was. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable.mutate());
        androidx.core.graphics.drawable.DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /** Gives the session's person with this account id the nickname; false when there is no such person. */
    public static boolean saveNickname(String nickname, String accountId) {
        IPEPerson person = epic.mychart.android.library.general.SessionContext.findPerson(accountId);
        if (person == null) {
            return false;
        }
        person.updateNickname(nickname);
        return true;
    }

    /** Gives the session's person with this account id the person colour (stored as its index); false when there is no such person. */
    public static boolean saveAccountPreference(int color, String accountId) {
        IPEPerson person = epic.mychart.android.library.general.SessionContext.findPerson(accountId);
        Context context = epic.mychart.android.library.customobjects.MyChartManager.applicationContext;
        if (person == null || context == null) {
            return false;
        }
        person.updateColorIndex(getIndexForColor(context, color));
        return true;
    }

    /** A patient's picture: the photo when there is one, else the initials of the nickname on the colour. */
    public static epic.mychart.android.library.customobjects.PatientPhotoDrawable createPhotoDrawable(Context context, @Nullable Bitmap photo, int backgroundColor, @Nullable String nickname) {
        return new epic.mychart.android.library.customobjects.PatientPhotoDrawable(photo, backgroundColor, nickname);
    }

    /** Hides the soft keyboard from the activity's focused view. */
    public static void hideKeyboard(@Nullable android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        android.view.View focus = activity.getCurrentFocus();
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * A custom action bar view whose right end (R.id.wp_actionbar_right_container) takes buttons.
     * The bar's current custom view (the screen's title and logo) moves into it, so the title stays.
     */
    public static android.view.View getActionBarView(android.app.Activity activity) {
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        androidx.appcompat.app.ActionBar bar = activity instanceof androidx.appcompat.app.AppCompatActivity
                ? ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar() : null;
        android.view.View barView = bar == null ? null : bar.getCustomView();
        if (barView != null) {
            if (barView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) barView.getParent()).removeView(barView);
            }
            root.addView(barView, new android.widget.FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        }
        android.widget.LinearLayout right = new android.widget.LinearLayout(activity);
        right.setId(R.id.wp_actionbar_right_container);
        right.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        root.addView(right, new android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL));
        root.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** Lets the field take signed decimal numbers. */
    public static void setDecimalInputType(android.widget.EditText editText) {
        editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER
                | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED);
    }

    /** Tells the user that a setting could not be saved. */
    public static void showSaveFailedMessage(Context context) {
        android.widget.Toast.makeText(context, R.string.wp_generic_save_failed_message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
