/*
 * Declares the native messaging pieces other components use: an Intent that opens a message to a
 * provider given as an IMessagingComponentAPI.IMessageProvider, and a View with a provider's
 * details.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import androidx.annotation.NonNull;
import com.brivitra.patientengagement.core.session.PatientContext;

/** The native messaging screens other components open. */
public interface INativeMessagesComponentAPI extends IComponentAPI {

    Intent getNativeProviderMessageIntent(@NonNull PatientContext patientContext, @NonNull Context context, @NonNull IMessagingComponentAPI.IMessageProvider provider);

    /**
     * Every detail, including the messaging and scheduling flags, is its own argument, and none
     * carries a nullability annotation.
     */
    View getProviderDetailedView(Context context, String providerId, String providerName, String photoUrl, String specialty, String departmentName, boolean isPcp, boolean canMessage, boolean canSchedule, boolean canRequestAppointment, String organizationId, boolean isExternal, String externalId, String webPageUrl);
}
