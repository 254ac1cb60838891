/*
 * Extends a flowsheet reading with a second FlowsheetReading, so the inherited fields hold the
 * first value and secondReading holds the second. The second* accessors delegate to secondReading,
 * and formatValue2 turns its value into text according to its value type. getFormattedValue joins
 * both formatted values into the blood pressure accessibility string. Parceling writes the
 * inherited fields first and the second reading after them, and the Parcel constructor reads them
 * back in that order.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.NumberFormatUtil;

import java.util.Date;
import java.util.Locale;

class FlowsheetTwoReadings extends FlowsheetReading {
    public static final Parcelable.Creator<FlowsheetTwoReadings> CREATOR = new Parcelable.Creator<FlowsheetTwoReadings>() {
        @Override
        public FlowsheetTwoReadings createFromParcel(Parcel source) {
            return new FlowsheetTwoReadings(source);
        }

        @Override
        public FlowsheetTwoReadings[] newArray(int size) {
            return new FlowsheetTwoReadings[size];
        }
    };

    public final FlowsheetReading secondReading;

    public FlowsheetTwoReadings() {
        super();
        secondReading = new FlowsheetReading();
    }

    public FlowsheetTwoReadings(final FlowsheetReading firstReading, final FlowsheetReading secondReading) {
        super(firstReading);
        // Holds a new FlowsheetReading built from the argument instead of the caller's object.
        this.secondReading = new FlowsheetReading(secondReading);
    }

    /**
     * Constructor for parcel. NOTE: Order of parcel read should always be the same as it was written.
     */
    public FlowsheetTwoReadings(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes the second reading after the inherited
        // fields.
        secondReading = (FlowsheetReading) in.readParcelable(FlowsheetReading.class.getClassLoader());
    }

    @Override
    public String getFormattedValue(final Context context, final int precision) {
        // The precision argument is not used; both values are formatted with units and zero
        // decimals.
        return context.getString(R.string.wp_trackmyhealth_accessibility_blood_pressure_reading, formatValue(true, 0), formatValue2(true, 0));
    }

    public String getSecondOptionLabel() {
        return getSecondOption().getDisplayName();
    }

    public String getSecondOptionValue() {
        return getSecondOption().getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(secondReading, flags);
    }

    public Date getSecondDate() {
        return secondReading.getTakenDate();
    }

    public double getSecondValue() {
        return secondReading.getNumericValue();
    }

    public FlowsheetRowValueType getSecondValueType() {
        return secondReading.getValueType();
    }

    public String getSecondStringValue() {
        return secondReading.getStringValue();
    }

    public boolean isSecondValid() {
        return secondReading.isAbnormal();
    }

    public boolean isSecondInRange() {
        return secondReading.isEditable();
    }

    /**
     * Chooses the text by the second reading's value type: a NUMERIC value goes through the number
     * formatters with numDecimals, STRING returns the stored string, and any other type uses the
     * custom list option, its display name when includeUnits is true and its value otherwise.
     */
    public String formatValue2(boolean includeUnits, int numDecimals) {
        String valueString = null;
        final FlowsheetRowValueType valueType = getSecondValueType();
        switch (valueType) {
            case NUMERIC:
                // Temporarily switch the default locale to the formatter locale while formatting.
                final Locale originalLoc = Locale.getDefault();
                // Locale.setDefault changes the process-wide default locale, which is why the
                // original is set back right after formatting.
                Locale.setDefault(LocaleUtil.getAndroidFormatterLocale());

                final String displayUnit = includeUnits ? NumberFormatUtil.formatWithDigits(getSecondValue(), numDecimals) : NumberFormatUtil.formatDecimal(getSecondValue(), numDecimals);
                valueString = displayUnit;

                // Restore the original default locale.
                Locale.setDefault(originalLoc);
                break;
            case STRING:
                valueString = getSecondStringValue();
                break;
            default:
                valueString = includeUnits ? getSecondOptionLabel() : getSecondOptionValue();
                break;
        }
        return valueString;
    }

    public CustomListOption getSecondOption() {
        return secondReading.getCustomListOption();
    }
}
