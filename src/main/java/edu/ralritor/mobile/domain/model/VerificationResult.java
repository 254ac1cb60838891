/*
 * Immutable holder for a single success flag, with value equality: two results are equal exactly
 * when their flags match.
 */
package edu.ralritor.mobile.domain.model;

public final class VerificationResult {
    public final boolean success;

    public VerificationResult(boolean success) {
        this.success = success;
    }

    public final boolean getSuccess() {
        return success;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        if (!(obj instanceof VerificationResult)) {
            return false;
        }
        VerificationResult verificationResult = (VerificationResult) obj;
        return success == verificationResult.success;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, because equal flags give equal hashes.
        return Boolean.hashCode(this.success);
    }

    @Override
    public String toString() {
        return "VerificationResult(success=" + success + ")";
    }
}
