package epic.mychart.android.library.messages;

import java.util.List;

/**
 * Helper class for representing a group of viewers on a Message.
 * A viewer group is made up of a list of viewers, a display label,
 * whether or not a ViewerGroup has selectable viewers, and the
 * list of "extra viewers" that were not specifically listed.
 */
public class ViewerGroup
{
    /**
     * Raw lists, so their element type isn't fixed here. The lists are stored as given, and
     * extraViewers stays null when the three-argument constructor is used.
     */
    public List viewers;
    public String label;
    public List extraViewers;
    public boolean selectable;

    /**
     * Constructor for viewer groups without "extra viewers".
     */
    public ViewerGroup(List viewers, String label, boolean selectable)
    {
        this.viewers = viewers;
        this.label = label;
        this.selectable = selectable;
    }

    /**
     * Constructor for viewer groups with "extra viewers".
     */
    public ViewerGroup(List viewers, String label, boolean selectable, List extraViewers)
    {
        this(viewers, label, selectable);
        this.extraViewers = extraViewers;
    }

    /**
     * Get the viewers associated with this ViewerGroup
     */
    public List getViewers()
    {
        return viewers;
    }

    /**
     * Set the display label for this ViewerGroup
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * Set this ViewerGroup's list of "extra viewers"
     */
    public void setExtraViewers(List extraViewers)
    {
        this.extraViewers = extraViewers;
    }

    /**
     * Set whether or not this ViewerGroup can be selected from
     */
    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    /**
     * Get whether or not this ViewerGroup is selectable
     */
    public boolean isSelectable()
    {
        return selectable;
    }
}
