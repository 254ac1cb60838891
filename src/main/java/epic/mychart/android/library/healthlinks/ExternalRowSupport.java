package epic.mychart.android.library.healthlinks;

/**
 * Which flowsheet row types each external source can fill.
 */
public final class ExternalRowSupport {

    private ExternalRowSupport() {
    }

    public static boolean isGoogleFitRow(int rowType) {
        return GoogleFitUtils.getGoogleFitScope(rowType) != null;
    }

    public static boolean isHealthConnectRow(int rowType) {
        return GoogleFitUtils.getRecordClass(rowType) != null;
    }
}
