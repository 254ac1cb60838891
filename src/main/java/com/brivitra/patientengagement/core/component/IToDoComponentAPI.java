package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.session.PatientContext;

/** The to-do (tasks) component. */
public interface IToDoComponentAPI extends IComponentAPI {

    /** Records a task instance's new status (e.g. a questionnaire was submitted). */
    void updateTaskStatus(PatientContext patientContext, Context context, String taskId, String taskInstant,
                          int newStatus, int oldStatus);
}
