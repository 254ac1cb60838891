package epic.mychart.android.library.springboard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The shared part of a springboard entry: its title, its place in the order (priority) and how
 * many alerts it counts. Subclasses write these first when parcelled and read them back first.
 */
public abstract class SpringboardItem implements ISpringboardItem, Parcelable {

    private String title;
    private final int priority;
    private int alertCount;

    protected SpringboardItem(String title, int priority) {
        this.title = title;
        this.priority = priority;
    }

    /** Reads what writeToParcel writes, in the same order. */
    protected SpringboardItem(Parcel source) {
        title = source.readString();
        priority = source.readInt();
        alertCount = source.readInt();
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /** How many alerts the entry shows in its badge. */
    public int getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(int alertCount) {
        this.alertCount = alertCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(priority);
        dest.writeInt(alertCount);
    }
}
