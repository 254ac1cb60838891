/*
 * Immutable wrapper around one success flag, with value-based equality.
 */
package edu.ralritor.mobile.ui.patientregistration;

public final class VerificationResultModel {
  public final boolean success;

  public VerificationResultModel(boolean success) {

    this.success = success;
  }

  public final boolean getSuccess() {
    return success;
  }

  @Override
  public boolean equals(Object object) {
    if(this == object) {
      return true;
    } else if(!(object instanceof VerificationResultModel)) {
      return false;
    } else {
      VerificationResultModel other = (VerificationResultModel)object;
      return success == other.success;
    }
  }

  @Override
  public int hashCode() {
    // Boolean.hashCode yields 1231 for true and 1237 for false, so equal results share a hash.
    return Boolean.hashCode(success);

  }

  @Override
  public String toString() {
    return "VerificationResultModel(success=" + success + ")";
  }
}
