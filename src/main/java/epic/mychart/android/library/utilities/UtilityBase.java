/*
 * Declares an empty abstract class that has no members and no behavior of its own.
 */
package epic.mychart.android.library.utilities;

public abstract class UtilityBase {
}
