package epic.mychart.android.library.general.theme;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.theme.IBrandedColorProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.color.ColorUtil;

import epic.mychart.android.library.utilities.TextUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides colors read from a stylesheet
 */
public class CssColorProvider implements Serializable, IBrandedColorProvider {

    /**
     * Represents a Css stylesheet
     */
    public static class CssStylesheet implements Serializable {
        /**
         * Holds only the "Colors" section. It is empty for blank input and stays null if the
         * stylesheet has no such section.
         */
        public Map colors;
        public CssStylesheet(String cssString) {
            if (StringUtils.isNullOrWhiteSpace(cssString)) {
                colors = new HashMap<String, String>();
                return;
            }
            String sectionName = null;
            Map<String, Map<String, String>> sectionMap = new HashMap<>();
            Map<String, String> currentSection = new HashMap<>();
            String[] cssLines = cssString.split("\n");
            for (String line : cssLines) {
                line = TextUtil.trim(line);
                if (line.contains("#_BrandingSettings")) {
                    // Start of new branding section
                    // Save current section & clear
                    if (!StringUtils.isNullOrWhiteSpace(sectionName)) {
                        // A repeated section name replaces the properties of the earlier section.
                        // Properties seen before the first header are dropped, because sectionName
                        // is still null.
                        sectionMap.put(sectionName, currentSection);
                    }
                    currentSection = new HashMap<String, String>();
                    String[] lineArray = line.split("-");
                    // A header such as "#_BrandingSettings-Colors {" is named by the text after
                    // the first "-", giving "Colors".
                    sectionName = TextUtil.trim(lineArray[1].replace("{", ""));
                } else if (line.contains("--WP")) {
                    // New branding property within current section
                    String[] lineArray = line.split(":");
                    // A line "--WP-Primary: #FF0000;" yields the key "WP-Primary" and the value
                    // "#FF0000". Text after a second ":" is ignored.
                    String key = TextUtil.trim(lineArray[0].replace("--", ""));
                    // Ignores semi-colon and any formatting after
                    String value = TextUtil.trim(lineArray[1].split(";")[0]);
                    currentSection.put(key, value);
                }
            }
            // Save unsaved section
            if (!StringUtils.isNullOrWhiteSpace(sectionName)) {
                sectionMap.put(sectionName, currentSection);
            }
            for (String key : sectionMap.keySet()) {
                if (key.equals("Colors")) {
                    colors = sectionMap.get(key);
                }
            }
        }
        public Map getColors() {
            return colors;
        }
    }

    public CssStylesheet styles;

    /**
     * Creates a CssColorProvider from a CSS string
     * @param cssString CSS stylesheet string
     * @return new CssColorProvider
     */
    public static CssColorProvider fromCss(String cssString) {
        CssColorProvider provider = new CssColorProvider();
        provider.styles = new CssStylesheet(cssString);
        return provider;
    }

    /**
     * Retrieves a color from the CSS Stylesheet
     * @param cssColorKey Key representing a color in the CSS stylesheet
     * @return An integer representing the color
     */
    public final Integer getCssColor (String cssColorKey) {
        String colorStr;
        // Returns null for an unknown key or when no Colors section was parsed.
        if (styles != null && styles.getColors() != null && styles.getColors().containsKey(cssColorKey)) {
            colorStr = (String)styles.getColors().get(cssColorKey);
            return ColorUtil.parseRGBAString(colorStr);
        }
        return null;
    }

    @Override
    public Integer getBrandedColor(IPETheme.BrandedColor brandedColor) {
        BrandedColorsMap mappedColor = BrandedColorsMap.getMapping(brandedColor);
        if (mappedColor == null) {
            return null;
        }
        // Keys are tried in the mapping's order, so earlier keys win over later ones.
        for (String key : mappedColor.getWebCSSColorKeys()) {
            Integer color = getCssColor(key);
            if (color != null) {
                // Return on first non-null
                return color;
            }
        }

        return null;
    }

}
