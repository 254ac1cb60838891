package epic.mychart.android.library.shared.Views;

import epic.mychart.android.library.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.shared.ViewModels.IconTextButtonViewModel;

/**
 * A button that displays an image, or unread indicator, followed by text.
 */
public class HorizontalIconTextButton extends LinearLayout {

    public ImageView iconImageView;
    public TextView textView;
    public UnreadIndicatorView unreadIndicatorView;

    public HorizontalIconTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HorizontalIconTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void setImageBitmap(Bitmap image) {
        iconImageView.setImageBitmap(image);
    }

    /**
     * Tints the drawable before showing it, and starts animatable drawables so they play. A null
     * drawable clears the image.
     */
    private void setImageDrawable(Drawable image) {
        UiUtil.colorifyDrawable(getContext(), image);
        iconImageView.setImageDrawable(image);
        if (image instanceof Animatable) {
            ((Animatable) image).start();
        }
    }

    private void setText(String text) {
        textView.setText(text);
    }

    public final void initView() {
        View view = View.inflate(getContext(), R.layout.wp_horizontal_icon_text_button, this);
        // Turning clipping off lets children draw outside this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        iconImageView = view.findViewById(R.id.wp_icon_text_button_image_view);
        unreadIndicatorView = view.findViewById(R.id.wp_icon_text_button_unread_indicator_view);
        textView = view.findViewById(R.id.wp_icon_text_button_text_view);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            textView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }

        // The button starts with no text and no icon until a view model is set.
        setText(null);
        setImageDrawable(null);
    }

    /**
     * Show or hide an unread indicator on the button.
     */
    public void setUnread(boolean unread) {
        unreadIndicatorView.setUnread(unread);
    }

    /**
     * Updates the view with with a view model.
     *
     * @param viewModel The view model whose data will be in this view.
     */
    public void setViewModel(@Nullable IconTextButtonViewModel viewModel) {
        // A null model clears the text and icon but leaves the unread indicator and icon
        // visibility as they were.
        if (viewModel == null) {
            textView.setText(null);
            setImageDrawable(null);
        } else {
            textView.setText(viewModel.getText(getContext()));
            UnreadIndicatorView.UnreadIndicatorStyle unreadStyle = viewModel.getUnreadStyle();
            // An unread style takes priority: the icon is hidden and any resource or bitmap icon
            // is ignored.
            if (unreadStyle != null) {
                unreadIndicatorView.setStyle(unreadStyle);
                iconImageView.setVisibility(GONE);
            } else {
                // A resource drawable is used before the bitmap. A null bitmap leaves the image
                // empty.
                Drawable iconDrawable = viewModel.getIconDrawable(getContext());
                if (iconDrawable != null) {
                    setImageDrawable(iconDrawable);
                } else {
                    setImageBitmap(viewModel.getIcon());
                }
                // The unread indicator is hidden whenever the icon path is taken.
                unreadIndicatorView.setVisibility(View.GONE);
            }
            // The button role is applied only when a view model is present.
            AccessibilityUtil.setAccessibilityRole(textView, AccessibilityUtil.Role.BUTTON);
        }
    }
}
