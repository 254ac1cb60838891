/*
 * Empty abstract class that gives summary list entries a shared supertype.
 */
package epic.mychart.android.library.healthsummary;

public abstract class AbstractSummaryItem {
}
