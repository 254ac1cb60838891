package epic.mychart.android.library.accountsettings.accountsettings.passcode;

import androidx.compose.runtime.s1;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.m0;

/**
 * Calls PasscodeCapturedWorkflowView.handleAction with the captured view, scope and states.
 */
public final class PasscodeCapturedInvoker implements Function0 {
    public final PasscodeCapturedWorkflowView workflowView;
    public final m0 scope;
    public final s1 firstState;
    public final s1 secondState;
    public final s1 thirdState;

    public PasscodeCapturedInvoker(PasscodeCapturedWorkflowView workflowView, m0 scope, s1 firstState, s1 secondState, s1 thirdState) {
        this.workflowView = workflowView;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }

    /**
     * Passes the captured values through unchanged and returns whatever handleAction returns.
     */
    @Override
    public final Object invoke() {
        return PasscodeCapturedWorkflowView.handleAction(this.workflowView, this.scope, this.firstState, this.secondState, this.thirdState);
    }
}
