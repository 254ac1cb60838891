/*
 * Holds the data for an icon-and-text button: text resolved later through a TextProvider, an icon
 * given either as a drawable resource id or as a bitmap, and an unread flag with an optional
 * indicator style. Every constructor first runs the no-argument one, which clears the unread flag,
 * then fills only the fields it takes.
 */
package epic.mychart.android.library.shared.ViewModels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;

import epic.mychart.android.library.customobjects.TextProvider;

/**
 * View-model for HorizontalIconTextButton.
 */
public class IconTextButtonViewModel {
    public TextProvider text;
    /**
     * Boxed so that null means no resource icon, in which case getIconDrawable returns null.
     */
    public Integer iconResId;
    public Bitmap icon;
    public boolean unread;
    public UnreadIndicatorView.UnreadIndicatorStyle unreadStyle;

    public IconTextButtonViewModel() {
        this.unread = false;
    }

    public IconTextButtonViewModel(TextProvider text, Integer iconResId) {
        this();
        setText(text);
        setIconResId(iconResId);
    }

    public IconTextButtonViewModel(TextProvider text, @Nullable Bitmap icon, boolean unread) {
        this();
        setText(text);
        setIcon(icon);
        setUnread(unread);
    }

    /**
     * Unread stays false here even when a style is given.
     */
    public IconTextButtonViewModel(TextProvider text, @Nullable UnreadIndicatorView.UnreadIndicatorStyle unreadStyle) {
        this();
        setText(text);
        this.unreadStyle = unreadStyle;
    }

    public Bitmap getIcon() {
        return icon;
    }

    @Nullable
    public Drawable getIconDrawable(Context context) {
        return iconResId == null ? null : context.getDrawable(iconResId);
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setText(TextProvider text) {
        this.text = text;
    }

    public void setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getText(Context context) {
        // Null text gives null rather than an empty string.
        return text == null ? null : text.getText(context);
    }

    public boolean isUnread() {
        return unread;
    }

    public UnreadIndicatorView.UnreadIndicatorStyle getUnreadStyle() {
        return unreadStyle;
    }
}
