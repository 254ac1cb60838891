package epic.mychart.android.library.customobjects;

import android.content.Context;

import androidx.annotation.StringRes;

import java.util.function.Function;

/**
 * Where a view model's text comes from: fixed text, a string resource, or text computed from the
 * context when the view shows it.
 */
public abstract class TextSource implements TextProvider {

    @Override
    public abstract String getText(Context context);

    public static TextSource Fixed(String text) {
        return new FixedText(text);
    }

    public static TextSource Resource(@StringRes int resId) {
        return new ResourceText(resId);
    }

    public static TextSource Computed(Function<Context, String> compute) {
        return new DynamicText(compute::apply);
    }

    /** Text known in advance. */
    public static class FixedText extends TextSource {
        private final String text;

        public FixedText(String text) {
            this.text = text;
        }

        @Override
        public String getText(Context context) {
            return text;
        }
    }

    /** A string resource, read in the context's language. */
    public static class ResourceText extends TextSource {
        private final int resId;

        public ResourceText(@StringRes int resId) {
            this.resId = resId;
        }

        @Override
        public String getText(Context context) {
            return context.getString(resId);
        }
    }

    /** Text a provider works out each time it is shown. */
    public static class DynamicText extends TextSource {

        public interface TextProvider {
            String provideText(Context context);
        }

        private final TextProvider provider;

        public DynamicText(TextProvider provider) {
            this.provider = provider;
        }

        @Override
        public String getText(Context context) {
            return provider.provideText(context);
        }
    }
}
