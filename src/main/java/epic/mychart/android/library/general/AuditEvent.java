package epic.mychart.android.library.general;

import com.brivitra.patientengagement.core.utilities.AuditUtil;

/** An audited action of the user (what, how, and its details). */
public class AuditEvent {
    private final AuditUtil.LogType logType;
    private final AuditUtil.CommandActionType commandActionType;
    private final String payload;
    private final boolean handledInInitiatingBundle;

    public AuditEvent(AuditUtil.LogType logType, AuditUtil.CommandActionType commandActionType, String payload,
                      boolean handledInInitiatingBundle) {
        this.logType = logType;
        this.commandActionType = commandActionType;
        this.payload = payload;
        this.handledInInitiatingBundle = handledInInitiatingBundle;
    }

    /** An action the library logs itself (not handled by the component that started it). */
    public AuditEvent(AuditUtil.LogType logType, AuditUtil.CommandActionType commandActionType, String payload) {
        this(logType, commandActionType, payload, false);
    }

    public AuditUtil.LogType getLogType() {
        return logType;
    }

    public AuditUtil.CommandActionType getCommandActionType() {
        return commandActionType;
    }

    public String getPayload() {
        return payload;
    }

    /** Whether the component that started the action logs it itself. */
    public boolean isHandledInInitiatingBundle() {
        return handledInInitiatingBundle;
    }
}
