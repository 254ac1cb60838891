package epic.mychart.android.library.customobjects;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * Display text that is localized when shown: a string resource, a literal, or text a provider
 * builds from the context.
 */
public abstract class LocalizableString extends DisplayText {

    /** A string resource, looked up in the context's locale. */
    public static class Resource extends LocalizableString {
        @StringRes
        private final int resId;

        public Resource(@StringRes int resId) {
            this.resId = resId;
        }

        @Override
        public String resolve(Context context) {
            return context == null ? null : context.getString(resId);
        }
    }

    /** Text known in advance (for example a name from the server). */
    public static class Literal extends LocalizableString {
        private final String text;

        public Literal(String text) {
            this.text = text;
        }

        @Override
        public String resolve(Context context) {
            return text;
        }
    }

    /** Text a provider builds each time it is shown. */
    public static class Dynamic extends LocalizableString {

        public interface Provider {
            String getString(Context context);
        }

        private final Provider provider;

        public Dynamic(Provider provider) {
            this.provider = provider;
        }

        @Override
        public String resolve(Context context) {
            return provider == null ? null : provider.getString(context);
        }
    }
}
