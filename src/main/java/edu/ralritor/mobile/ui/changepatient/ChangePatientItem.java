package edu.ralritor.mobile.ui.changepatient;

/**
 * One row's state. The position is fixed at construction; only the selection flag changes.
 */
public final class ChangePatientItem {
    public final int position;
    public boolean selected;

    /**
     * No range check, so any int, negative included, is kept as given.
     */
    public ChangePatientItem(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }

    public final int getPosition() {
        return this.position;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
