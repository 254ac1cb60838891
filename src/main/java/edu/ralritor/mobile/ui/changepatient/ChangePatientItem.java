package edu.ralritor.mobile.ui.changepatient;

/**
 * One row's state. The color is fixed at construction; only the selection flag changes.
 */
public final class ChangePatientItem {
    public final int color;
    public boolean selected;

    /**
     * No range check, so any int, negative included, is kept as given.
     */
    public ChangePatientItem(int color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public final int getColor() {
        return this.color;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
