/*
 * Holds the views of one advisory row and fills them in bind, keeping the bound title, status,
 * last-done text and id in fields. When the row's actions allow marking complete, bind shows the
 * mark-complete area and attaches a click listener. At click time that listener reads those fields
 * to build an intent for HealthAdvisoryMarkCompleteActivity, which is started for a result from
 * the hosting Activity. Views are looked up once in the constructor and reused for every bind as
 * the holder is recycled.
 */
package epic.mychart.android.library.healthadvisories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.TextUtil;

public class HealthAdvisoryViewHolder extends RecyclerView.ViewHolder
{
    // Members
    public String title;
    /**
     * Set on every bind and read by MarkCompleteClickListener, so a click always uses the data of
     * the advisory bound most recently.
     */
    public String status;
    public String lastDone;
    public String advisoryId;

    // Views
    public TextView titleView;
    public TextView statusView;
    public TextView lastDoneView;
    public LinearLayout markCompleteRoot;
    public ImageView markCompleteIcon;
    public TextView markCompleteButton;
    public View separatorView;

    public HealthAdvisoryViewHolder(@NonNull View itemView)
    {
        super(itemView);
        // Each lookup runs once per holder, and the ids must exist in the inflated item layout,
        // since findViewById returns null otherwise.
        this.titleView = itemView.findViewById(R.id.wp_title_view);
        this.lastDoneView = itemView.findViewById(R.id.wp_lastdone_view);
        this.statusView = itemView.findViewById(R.id.wp_status_view);

        this.markCompleteRoot = itemView.findViewById(R.id.wp_advisory_mark_complete_root);
        this.markCompleteButton = itemView.findViewById(R.id.wp_advisory_mark_complete_button);
        this.markCompleteIcon = itemView.findViewById(R.id.wp_advisory_mark_complete_icon);
        this.separatorView = itemView.findViewById(R.id.wp_advisory_separator);
    }

    /**
     * Binds the view holder with the information of a Health Advisory to display
     */
    public void bind(String title, String lastDone, String status, int statusColor, String id,
                     @Nullable HealthAdvisoryUtils.HealthAdvisoryActions supportedActions)
    {

        this.title = title;
        this.status = status;
        this.lastDone = lastDone;
        this.advisoryId = id;

        this.titleView.setText(title);
        // Takes a resolved color value, not a resource id; the adapter converts the id before
        // calling.
        this.statusView.setTextColor(statusColor);
        this.statusView.setText(this.status);

        // Null or empty last-done text hides the line with GONE so it takes no space, and clears
        // the text so a recycled holder shows nothing stale.
        if (!TextUtil.isNullOrEmpty(this.lastDone))
        {
            this.lastDoneView.setText(this.lastDone);
            this.lastDoneView.setVisibility(View.VISIBLE);
        }
        else
        {
            this.lastDoneView.setText("");
            this.lastDoneView.setVisibility(View.GONE);
        }

        if (supportedActions != null)
        {
            switch (supportedActions)
            {
                case MARK_COMPLETE_AVAILABLE:
                    this.separatorView.setVisibility(View.VISIBLE);
                    this.markCompleteRoot.setVisibility(View.VISIBLE);
                    this.markCompleteIcon.setVisibility(View.VISIBLE);
                    this.markCompleteButton.setVisibility(View.VISIBLE);

                    // A new listener is attached on each bind; it holds no data itself and reads
                    // the enclosing holder's fields when clicked.
                    this.markCompleteRoot.setOnClickListener(new MarkCompleteClickListener());
                    this.markCompleteRoot.setClickable(true);

                    IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

                    // Branding is applied only when a theme exists for the current organization;
                    // otherwise the icon and button keep their layout colors.
                    if (theme != null)
                    {
                        UiUtil.colorifyDrawable(itemView.getContext(), markCompleteIcon.getDrawable());
                        markCompleteButton.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.TINT_COLOR));
                    }
                    break;
                // Any other action value hides the separator and the mark-complete root.
                default:
                    this.separatorView.setVisibility(View.GONE);
                    this.markCompleteRoot.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public class MarkCompleteClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Opens up Activity for Marking Complete
            Context context = v.getContext();
            Intent intent = HealthAdvisoryMarkCompleteActivity.createIntent(context, HealthAdvisoryViewHolder.this.title,
                                                                  HealthAdvisoryViewHolder.this.status,
                                                                 HealthAdvisoryViewHolder.this.lastDone,
                                                                 HealthAdvisoryViewHolder.this.advisoryId);
            ((Activity) context).startActivityForResult(intent, 1);
        }
    }
}
