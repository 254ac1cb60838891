/*
 * Empty abstract base type with no members or behavior.
 */
package epic.mychart.android.library.appointments.ViewModels;

public abstract class ListItemBase {}
