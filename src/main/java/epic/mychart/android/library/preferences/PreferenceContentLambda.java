/*
 * Wraps a call to PreferenceScreenContent.SectionList.EntryItem.onEntryAction as a no-argument
 * Kotlin function. The constructor captures an entry, a context, a handler and two Compose mutable
 * states in final fields, and every invoke passes them unchanged.
 */
package epic.mychart.android.library.preferences;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PreferenceContentLambda implements Function0 {
    public final PreferenceEntry entry;
    public final Context context;
    public final Function1 handler;
    public final MutableState firstState;
    public final MutableState secondState;

    public PreferenceContentLambda(PreferenceEntry entry, Context context, Function1 handler, MutableState firstState, MutableState secondState) {
        this.entry = entry;
        this.context = context;
        this.handler = handler;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        return PreferenceScreenContent.SectionList.EntryItem.onEntryAction(this.entry, this.context, this.handler, this.firstState, this.secondState);
    }
}
