/*
 * Measures and places children in a fixed-width grid. onMeasure and onLayout both take the column
 * count from the content width divided by the item width. Both walk the visible children in order
 * and start a new row after each full one. onMeasure sizes each child to exactly the item width,
 * or the whole width when that is narrower, and adds up the row heights. onLayout then reuses
 * those measured sizes and spreads the leftover width into equal gaps; children marked GONE take
 * no cell.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Lays its children out in rows of equal cells: as many cells of the item width as fit across,
 * with the spare width shared out as equal gaps. Each row is as tall as its tallest child.
 */
public class SmartGridLayout extends ViewGroup {

    /**
     * Cell width in px; the constructor default is 96 dp, and the setter keeps it at 1 or more so
     * the division in columns never divides by zero.
     */
    private int itemWidth;

    public SmartGridLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmartGridLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        itemWidth = Math.round(96 * getResources().getDisplayMetrics().density);
    }

    /** The width of each cell in pixels. */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = Math.max(1, itemWidth);
        requestLayout();
    }

    private int columns(int width) {
        // Integer division rounded down, with a floor of one; e.g. 500 px across with 96 px cells
        // gives 5 columns, and 50 px still gives 1.
        return Math.max(1, width / itemWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit the grid asks for one row holding every child, counted including
            // GONE ones; e.g. 3 children of 96 px want 288 px.
            width = itemWidth * Math.max(1, getChildCount());
        }
        int columns = columns(width);
        // When the content is narrower than one cell, the child is clamped to the content width
        // instead of the item width.
        int childSpec = MeasureSpec.makeMeasureSpec(Math.min(itemWidth, width), MeasureSpec.EXACTLY);
        int height = 0;
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Height is left unconstrained, so each child takes its natural height and the row
            // takes the tallest.
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == columns) {
                height += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
        // Adds the last, partly filled row; rowHeight is 0 here when the last row was exactly
        // full.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int columns = columns(width);
        // The spare width is split into columns + 1 gaps: before the first column, between columns
        // and after the last. E.g. 500 px with 5 columns of 96 leaves 20 px, and 20 / 6 = 3 px per
        // gap.
        int gap = Math.max(0, (width - columns * itemWidth) / (columns + 1));
        int x;
        int y = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each column steps by itemWidth + gap; with a gap of 3 and 96 px cells, column 2
            // starts at padding + 3 + 2 × 99 = padding + 201.
            x = getPaddingLeft() + gap + column * (itemWidth + gap);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == columns) {
                y += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
    }
}
