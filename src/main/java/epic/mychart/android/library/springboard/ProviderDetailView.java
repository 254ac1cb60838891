package epic.mychart.android.library.springboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.sharedmodel.Provider;

/**
 * The details of a provider as a view: photo, name, role and specialty, and, when asked for,
 * whether the patient can message the provider or schedule with them.
 */
public class ProviderDetailView {

    private final LinearLayout view;

    /**
     * @param showMessaging  whether to say if the provider can be messaged
     * @param showScheduling whether to say if appointments can be scheduled directly
     */
    public ProviderDetailView(Context context, Provider provider, boolean showMessaging, boolean showScheduling) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);

        ProviderImageView photo = new ProviderImageView(context);
        photo.setProvider(provider, provider.getName());
        int size = Math.round(72 * context.getResources().getDisplayMetrics().density);
        view.addView(photo, new LinearLayout.LayoutParams(size, size));

        addLine(context, provider.getName());
        addLine(context, provider.getRoleName(context));
        addLine(context, provider.getPrimaryCategoryName());
        if (showMessaging && provider.isMessageEnabled()) {
            addLine(context, context.getString(R.string.wp_provider_detail_can_message));
        }
        if (showScheduling && provider.canDirectSchedule()) {
            addLine(context, context.getString(R.string.wp_provider_detail_can_schedule));
        }
    }

    private void addLine(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView line = new TextView(context);
        line.setGravity(Gravity.CENTER);
        line.setText(text);
        view.addView(line);
    }

    public View getView() {
        return view;
    }
}
