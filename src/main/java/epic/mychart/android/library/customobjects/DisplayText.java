package epic.mychart.android.library.customobjects;

import android.content.Context;

/** Text of a view model: literal text, or text resolved with the context when shown. */
public abstract class DisplayText implements TextProvider {

    public abstract String resolve(Context context);

    @Override
    public String getText(Context context) {
        return resolve(context);
    }

    /** Text known in advance. */
    public static class Literal extends DisplayText {
        private final String text;

        public Literal(String text) {
            this.text = text;
        }

        @Override
        public String resolve(Context context) {
            return text;
        }
    }

    /** Text a resolver works out from the context. */
    public static class Resolved extends DisplayText {

        public interface Resolver {
            String resolve(Context context);
        }

        private final Resolver resolver;

        public Resolved(Resolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public String resolve(Context context) {
            return resolver.resolve(context);
        }
    }
}
