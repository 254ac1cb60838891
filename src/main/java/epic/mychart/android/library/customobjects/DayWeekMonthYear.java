package epic.mychart.android.library.customobjects;

/**
 * The span of a date range picker tab. Tabs run day, week, month, year from left to right, and in
 * the mirrored order when the layout is right to left.
 */
public enum DayWeekMonthYear {
    DAY,
    WEEK,
    MONTH,
    YEAR;

    /** The tab position of this span; mirrored when rightToLeft. */
    public int getPosition(boolean rightToLeft) {
        return rightToLeft ? values().length - 1 - ordinal() : ordinal();
    }

    /** The span at a tab position (see {@link #getPosition}); positions out of range are clamped. */
    public static DayWeekMonthYear get(int position, boolean rightToLeft) {
        int index = Math.max(0, Math.min(values().length - 1, position));
        return values()[rightToLeft ? values().length - 1 - index : index];
    }
}
