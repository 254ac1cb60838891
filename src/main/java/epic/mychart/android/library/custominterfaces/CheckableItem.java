package epic.mychart.android.library.custominterfaces;

/**
 * An item of a list the user checks items in; the name is the text shown for it.
 */
public interface CheckableItem {
    String getName();
}
