package epic.mychart.android.library.utilities;

import com.brivitra.patientengagement.core.locales.FormatterUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Utility class for formatting numbers.
 */
public class NumberFormatUtil {

    /**
     * Formats a given double value to a decimal with a set number of decimal places.
     */
    public static String formatDecimal(double value, int decimalPlaces) {
        // Rounds half up and groups thousands by the shared formatter.
        return formatNumber(value, decimalPlaces, true);
    }

    /**
     * Sets only the maximum number of fraction digits, so trailing zeros are dropped. Example:
     * 1.25 with one place gives "1.3".
     */
    public static String formatNumber(double value, int decimalPlaces, boolean groupThousands) {
        NumberFormat format;
        if (groupThousands) {
            format = FormatterUtil.getEpicNumberFormatter();
        } else {
            format = NumberFormat.getNumberInstance(Locale.ENGLISH);
        }
        format.setMaximumFractionDigits(decimalPlaces);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static DecimalFormat createDecimalFormat(String pattern) {
        // Use the ENGLISH locale's number format
        NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH);
        // The ENGLISH instance is normally a DecimalFormat; the else branch covers any other
        // NumberFormat.
        if (format instanceof DecimalFormat) {
            DecimalFormat df = (DecimalFormat)format;
            df.applyPattern(pattern);
            return df;
        } else {
            // Temporarily switch the default locale to ENGLISH, then restore it.
            Locale retrieveCurrentLocale = Locale.getDefault();
            // The default locale is changed for the whole process until it is restored on the next
            // line.
            Locale.setDefault(Locale.ENGLISH);
            DecimalFormat df = new DecimalFormat(pattern);
            Locale.setDefault(retrieveCurrentLocale);
            return df;
        }
    }

    /**
     * Formats a given double value to String with a set number of decimal places.
     * @param value Double to format.
     * @param decimalPlaces Number of decimal places.
     * @return A formatted String.
     */
    public static String formatPlain(double value, int decimalPlaces) {
        // Strips any grouping separators: 1234.5 comes out as "1234.5", not "1,234.5".
        return formatNumber(value, decimalPlaces, false).replace(",", "");
    }

    /**
     * Formats a double to a string using the '0.###' pattern, and the number of '#'s equal to `maxDigits`.
     */
    public static String formatWithDigits(double value, int maxDigits) {
        // Example: maxDigits 2 gives "0.##", so 3.14159 formats as "3.14". Zero or negative gives
        // "0", which rounds to a whole number.
        StringBuilder pattern = new StringBuilder("0");
        if (maxDigits > 0) {
            pattern.append(".");
        }
        for (int i = 0; i < maxDigits; i++) {
            pattern.append("#");
        }

        return createDecimalFormat(pattern.toString()).format(value);
    }
}
