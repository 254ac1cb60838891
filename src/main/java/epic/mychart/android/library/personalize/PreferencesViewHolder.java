/*
 * Shows and edits one person's personal preferences in a list row. The constructor finds the row's
 * views and wires the photo and shortcuts taps. bind attaches a PersonalPreferences object; after
 * that, nickname typing and colour taps write straight into it, redraw the picture and call the
 * listener's onReset. The click lambdas read the listener and preferences fields at tap time, so a
 * row reused for another person reports the one most recently bound.
 */
package epic.mychart.android.library.personalize;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.ViewUtil;

/**
 * One person's row on the personalise screen: their picture (tap to change the photo), nickname,
 * colour choices and a button to change their shortcuts. Edits go into the bound
 * {@link PersonalPreferences}; the listener hears of them.
 */
public class PreferencesViewHolder extends RecyclerView.ViewHolder {
    private final ImageView photoView;
    private final EditText nicknameView;
    private final LinearLayout colorsView;
    private final Button shortcutsButton;
    @Nullable
    private PersonalPreferencesListener listener;
    @Nullable
    private PersonalPreferences preferences;
    @Nullable
    private TextWatcher nicknameWatcher;

    public PreferencesViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        photoView = itemView.findViewById(R.id.wp_personal_preferences_photo);
        nicknameView = itemView.findViewById(R.id.wp_personal_preferences_nickname);
        colorsView = itemView.findViewById(R.id.wp_personal_preferences_colors);
        shortcutsButton = itemView.findViewById(R.id.wp_personal_preferences_shortcuts);
        // Before bind has run, preferences is still null and the listener is handed null.
        photoView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLoaded(preferences);
            }
        });
        // Like the photo tap, this passes the bound preferences (null before any bind) to the
        // listener. The tap is ignored when no listener is set.
        shortcutsButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSaved(preferences);
            }
        });
    }

    public void setPreferencesListener(@Nullable PersonalPreferencesListener listener) {
        this.listener = listener;
    }

    /** Shows the person's current (possibly edited) picture, nickname and colour choices. */
    public void bind(@NonNull final Context context, @NonNull final PersonalPreferences preferences, @Nullable UserContext userContext) {
        this.preferences = preferences;

        // The old watcher still writes into the previous person's preferences. Removing it before
        // setText keeps that person's nickname from being overwritten with the new one when a
        // recycled row is bound again.
        if (nicknameWatcher != null) {
            nicknameView.removeTextChangedListener(nicknameWatcher);
        }
        nicknameView.setText(preferences.getNickname());
        nicknameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                preferences.setNickname(s.toString());
                // The picture is drawn from the nickname as well as the photo and colour, so it is
                // redrawn on each keystroke.
                showPhoto(context);
                if (listener != null) {
                    listener.onReset();
                }
            }
        };
        // The watcher is added only after setText, so filling in the stored nickname neither
        // writes it back nor calls onReset.
        nicknameView.addTextChangedListener(nicknameWatcher);

        showPhoto(context);
        showColors(context);
    }

    private void showPhoto(Context context) {
        if (preferences == null) {
            return;
        }
        photoView.setImageDrawable(ViewUtil.createPhotoDrawable(context, preferences.getPhoto(context),
                preferences.getDisplayColor(context), preferences.getNickname()));
    }

    private void showColors(final Context context) {
        colorsView.removeAllViews();
        // The swatches are rebuilt from scratch on every call: the old ones are removed and one
        // circle is added per colour in the array.
        int[] colors = ViewUtil.getColorArray(context);
        int size = Math.round(context.getResources().getDimension(R.dimen.wp_personalize_button_size));
        // -1 matches no index, so without bound preferences no swatch is outlined.
        int selected = preferences == null ? -1 : ViewUtil.getIndexForColor(context, preferences.getDisplayColor(context));
        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            View swatch = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(colors[i]);
            if (i == selected) {
                // The outline is a twelfth of the swatch size but never under 2 px: a 48 px swatch
                // gets 4 px, and a 20 px one gets 2 px.
                circle.setStroke(Math.max(size / 12, 2), 0xFF000000);
            }
            swatch.setBackground(circle);
            // Colours are numbered from 1 in the label, so the third swatch reads as colour 3.
            swatch.setContentDescription(context.getString(R.string.wp_personalize_color_accessibility_label, i + 1));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(size / 4);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(v -> {
                if (preferences == null) {
                    return;
                }
                // Redrawing the colours after storing the index moves the outline to the tapped
                // swatch.
                preferences.setColorIndex(index);
                showPhoto(context);
                showColors(context);
                if (listener != null) {
                    listener.onReset();
                }
            });
            colorsView.addView(swatch);
        }
    }
}
