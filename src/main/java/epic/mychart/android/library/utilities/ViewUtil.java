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
}
