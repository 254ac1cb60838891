package com.brivitra.patientengagement.core.utilities;

/** Errors for paths the hosting application does not support. */
public final class ErrorUtil {

    private ErrorUtil() {
    }

    /** Fails loudly: the hosting application reached a path only the MyChart library implements. */
    public static void throwInternalAppNotImplementedError() {
        throw new UnsupportedOperationException("This path is not implemented for the hosting application");
    }
}
