/*
 * Shows a date as separate month, day and year text views, in the order the locale writes dates.
 * At construction, initView inflates one of three layouts picked by getDateOrder, finds the three
 * text views and tints them with the organization's color; the order is fixed then and not picked
 * again. setViewModel copies the strings of a DateViewModel into the views and gives the month a
 * spoken description.
 */
package epic.mychart.android.library.shared.Views;

import epic.mychart.android.library.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.brivitra.patientengagement.core.locales.FormatterUtil;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.shared.ViewModels.DateViewModel;
import epic.mychart.android.library.utilities.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * A small virtual tear-off calendar that displays a month, day and year in the locale's date order.
 */
public class DateView extends LinearLayout {
    public TextView monthText;
    public TextView dayText;
    public TextView yearText;

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // This method determines what is the correct date layout based on the date format pattern.
    private @LayoutRes
    int getDateOrder() {
        @LayoutRes int dateResId;
        // Arabic language and region use day-month-year without checking the date pattern.
        if (FormatterUtil.isArabicLangAndRegion()) {
            dateResId = R.layout.wp_general_card_date_dmy;
        } else {
            // Month-day-year stays when the format is not a SimpleDateFormat, the pattern is
            // blank, or it starts with any letter other than y or d.
            @LayoutRes int dateFormat = R.layout.wp_general_card_date_mdy;
            DateFormat format = DateUtil.getDateFormat(DateUtil.DateFormatStringType.MEDIUM_DATE);
            if (format instanceof SimpleDateFormat) {
                String pattern = ((SimpleDateFormat) format).toPattern();
                if (!StringUtils.isNullOrWhiteSpace(pattern)) {
                    // Only the first pattern letter decides, in either case: "d MMM y" gives
                    // day-month-year, "y MMM d" gives year-month-day, and "MMM d, y" keeps
                    // month-day-year.
                    String firstCharLowercase = pattern.substring(0, 1).toLowerCase();

                    switch (firstCharLowercase) {
                        case "y":
                            dateFormat = R.layout.wp_general_card_date_ymd;
                            break;
                        case "d":
                            dateFormat = R.layout.wp_general_card_date_dmy;
                            break;
                    }
                }
            }
            dateResId = dateFormat;
        }
        return dateResId;
    }

    public final void initView() {
        // Inflating into this view returns this view itself, so the lookups below search the
        // inflated children.
        View view = View.inflate(getContext(), getDateOrder(), this);

        monthText = view.findViewById(R.id.wp_date_view_month);
        yearText = view.findViewById(R.id.wp_date_view_year);
        dayText = view.findViewById(R.id.wp_date_view_day);
        dayText.setVisibility(VISIBLE);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        // Without a theme, the colors from the layout are kept.
        if (theme != null) {
            int color = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);
            monthText.setTextColor(color);
            dayText.setTextColor(color);
            yearText.setTextColor(color);
        }
    }

    public String getDayText() {
        return dayText.getText().toString();
    }

    public String getMonthText() {
        return monthText.getText().toString();
    }

    public void setViewModel(DateViewModel viewModel) {
        monthText.setText(viewModel.getMonth());
        // Accessibility services read the full month description instead of the displayed month
        // text.
        monthText.setContentDescription(viewModel.getMonthDescription());
        dayText.setText(viewModel.getDay());
        yearText.setText(viewModel.getYear());
    }
}
