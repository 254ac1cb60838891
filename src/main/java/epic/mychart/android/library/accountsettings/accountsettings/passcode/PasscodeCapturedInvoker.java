/*
 * Wraps a call to PasscodeCapturedWorkflowView.handleAction as a no-argument function. The view,
 * scope and three states are fixed at construction and passed to handleAction in that order on
 * each call. invoke returns whatever handleAction returns.
 */
package epic.mychart.android.library.accountsettings.accountsettings.passcode;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

/**
 * Calls PasscodeCapturedWorkflowView.handleAction with the captured view, scope and states.
 */
public final class PasscodeCapturedInvoker implements Function0 {
    /**
     * These fields are final and set only by the constructor, so every invoke uses the same
     * captured values.
     */
    public final PasscodeCapturedWorkflowView workflowView;
    public final CoroutineScope scope;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;

    public PasscodeCapturedInvoker(PasscodeCapturedWorkflowView workflowView, CoroutineScope scope, MutableState firstState, MutableState secondState, MutableState thirdState) {
        this.workflowView = workflowView;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }

    @Override
    public final Object invoke() {
        return PasscodeCapturedWorkflowView.handleAction(this.workflowView, this.scope, this.firstState, this.secondState, this.thirdState);
    }
}
