/*
 * Shows a campaign card's title and full text on a screen built in code from a ScrollView and a
 * TextView. makeIntent packs the card into the intent, and onCreate reads it back.
 */
package epic.mychart.android.library.campaigns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.general.CoreActivity;

/**
 * The details of a campaign (its info popup): the campaign's title and its full text.
 */
public class CampaignDetailActivity extends CoreActivity {

    private static final String EXTRA_CAMPAIGN = "epic.mychart.android.library.campaigns.CampaignDetailActivity#campaign";

    /** The intent that shows the card's details; null without a card. */
    @Nullable
    public static Intent makeIntent(Context context, CampaignCard campaignCard) {
        // Returns null instead of an intent, so callers must check before starting the activity.
        if (context == null || campaignCard == null) {
            return null;
        }
        return new Intent(context, CampaignDetailActivity.class).putExtra(EXTRA_CAMPAIGN, campaignCard);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CampaignCard card = getIntent() == null ? null : getIntent().getParcelableExtra(EXTRA_CAMPAIGN);
        // A missing intent or card extra closes the screen at once and sets no content.
        if (card == null) {
            finish();
            return;
        }
        setTitle(card.getTitle());
        TextView text = new TextView(this);
        // Converts 16dp to pixels: at density 2.0 this gives 32 px on every side.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // When the card has no text, the title is shown as the body as well.
        text.setText(TextUtils.isEmpty(card.getText()) ? card.getTitle() : card.getText());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }
}
