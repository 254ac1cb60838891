package com.brivitra.patientengagement.core.model;

/**
 * A run of list positions: <code>length</code> items starting at <code>lowerBound</code>.
 */
public final class PEIndexRange {

    private final int lowerBound;
    private final int length;

    public PEIndexRange(int lowerBound, int length) {
        this.lowerBound = lowerBound;
        this.length = length;
    }

    public int getLowerBound() {
        return lowerBound;
    }

    public int getLength() {
        return length;
    }

    /** The first position after the run. */
    public int getUpperBoundExclusive() {
        return lowerBound + length;
    }
}
