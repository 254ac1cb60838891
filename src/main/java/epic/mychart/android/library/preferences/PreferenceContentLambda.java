package epic.mychart.android.library.preferences;

import android.content.Context;

import androidx.compose.runtime.s1;

import kotlin.jvm.functions.Function0;
import kotlin.p;

/**
 * Keeps its five constructor arguments and passes the same ones to onEntryAction on every invoke.
 */
public final class PreferenceContentLambda implements Function0 {
    public final PreferenceEntry entry;
    public final Context context;
    public final p handler;
    public final s1 firstState;
    public final s1 secondState;

    public PreferenceContentLambda(PreferenceEntry entry, Context context, p handler, s1 firstState, s1 secondState) {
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
