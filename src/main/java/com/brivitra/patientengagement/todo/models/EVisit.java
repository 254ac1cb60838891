/*
 * A Parcelable e-visit model whose five boolean flags travel as a single boolean array after the
 * id and the reason. writeToParcel and the Parcel constructor must therefore keep the same field
 * order and array length. getEVisitStatus reduces the flags to one display status, checking them
 * by precedence.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An e-visit (a questionnaire-based visit answered by a clinician) tied to an appointment.
 */
public class EVisit implements Parcelable {

    public enum EVisitStatus {
        NOT_SUBMITTED,
        SUBMITTED,
        UNDER_REVIEW,
        NEW_MESSAGE,
        READ_MESSAGE,
        DELETED_RESPONSE
    }

    private String id;
    private String reasonForVisit;
    private boolean submitted;
    private boolean underReview;
    private boolean hasResponse;
    private boolean responseRead;
    private boolean responseDeleted;

    public EVisit() {
    }

    protected EVisit(Parcel in) {
        id = in.readString();
        reasonForVisit = in.readString();
        // Must match the five flags written: readBooleanArray throws when the array length in the
        // parcel differs from the array given.
        boolean[] flags = new boolean[5];
        in.readBooleanArray(flags);
        submitted = flags[0];
        underReview = flags[1];
        hasResponse = flags[2];
        responseRead = flags[3];
        responseDeleted = flags[4];
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }

    public void setReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public void setUnderReview(boolean underReview) {
        this.underReview = underReview;
    }

    public void setHasResponse(boolean hasResponse) {
        this.hasResponse = hasResponse;
    }

    public void setResponseRead(boolean responseRead) {
        this.responseRead = responseRead;
    }

    public void setResponseDeleted(boolean responseDeleted) {
        this.responseDeleted = responseDeleted;
    }

    /**
     * The e-visit's state for display. A completed e-check-in counts as submitted.
     */
    public EVisitStatus getEVisitStatus(boolean eCheckInCompleted) {
        // Checked in order, so an earlier flag wins: a response that is still under review but
        // unread gives NEW_MESSAGE, not UNDER_REVIEW.
        if (responseDeleted) {
            return EVisitStatus.DELETED_RESPONSE;
        }
        if (hasResponse) {
            return responseRead ? EVisitStatus.READ_MESSAGE : EVisitStatus.NEW_MESSAGE;
        }
        if (underReview) {
            return EVisitStatus.UNDER_REVIEW;
        }
        // With submitted false and eCheckInCompleted true, the result is SUBMITTED.
        if (submitted || eCheckInCompleted) {
            return EVisitStatus.SUBMITTED;
        }
        return EVisitStatus.NOT_SUBMITTED;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(reasonForVisit);
        // Order submitted, underReview, hasResponse, responseRead, responseDeleted; the
        // constructor reads the flags back by these indexes.
        dest.writeBooleanArray(new boolean[]{submitted, underReview, hasResponse, responseRead, responseDeleted});
    }

    /**
     * Android requires this static CREATOR field to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<EVisit> CREATOR = new Parcelable.Creator<EVisit>() {
        @Override
        public EVisit createFromParcel(Parcel in) {
            return new EVisit(in);
        }

        @Override
        public EVisit[] newArray(int size) {
            return new EVisit[size];
        }
    };
}
