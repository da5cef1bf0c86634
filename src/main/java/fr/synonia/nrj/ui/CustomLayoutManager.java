/*
 * Extends GridLayoutManager so the RecyclerView can size itself to the whole grid. onMeasure
 * measures each item through measureChild and adds the item sizes into a total width and height
 * that follow the span layout. measureChild writes each item's width and height, including
 * margins, into the shared sizes array, which onMeasure reads right after each call. Because
 * canScrollVertically returns false, the view does not scroll vertically. A dimension given as
 * EXACTLY takes the given size, and other modes keep the computed total.
 */
package fr.synonia.nrj.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CustomLayoutManager extends GridLayoutManager {

    /**
     * Two-slot output buffer: index 0 holds the last measured item's width and index 1 its height.
     * The constructors that take sizes keep the caller's array itself, so measuring writes into
     * that array.
     */
    private int[] sizes = new int[2];

    public CustomLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int[] sizes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.sizes = sizes;
    }

    public CustomLayoutManager(Context context, int spanCount, int[] sizes) {
        super(context, spanCount);
        this.sizes = sizes;
    }

    public CustomLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout, int[] sizes) {
        super(context, spanCount, orientation, reverseLayout);
        this.sizes = sizes;
    }

    /**
     * Keeps the default two-slot array, since no sizes array is passed in.
     */
    public CustomLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;

        int rowWidth = 0;
        int height = 0;

        for (int i = 0; i < getItemCount(); i++) {
            // Each item's size lands in sizes before the span arithmetic below uses it, so items
            // of different sizes each add their own width and height.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), sizes);

            if (getOrientation() == HORIZONTAL) {
                // In horizontal mode a new column starts every spanCount items. With 7 items and a
                // span count of 3, widths are added at items 0, 3 and 6, giving three columns. The
                // height is the sum of the first column's items.
                if (i % getSpanCount() == 0) {
                    width += sizes[0];
                }
                if (i < getSpanCount()) {
                    height += sizes[1];
                }
            } else {
                // Worked example: spanCount 2 and three items of span 1 with width w and height h.
                // Item 0 has span index 1, and 1 plus 1 is not over 2, so its row stays open. Item
                // 1 has span index 2 and closes the row, giving width 2w and height h. Item 2 is
                // the last item and closes a second row, so the height becomes 2h while the width
                // stays 2w.
                rowWidth += sizes[0];

                int spanCount = getSpanCount();
                int spanSize = getSpanSizeLookup().getSpanSize(i);
                int nextSpanSize = i + 1 < getItemCount() ? getSpanSizeLookup().getSpanSize(i + 1) : 0;
                // getSpanIndex is zero-based, so adding one lets the index be compared directly
                // with spanCount.
                int spanIndex = getSpanSizeLookup().getSpanIndex(i, spanCount) + 1;

                // A row closes when the item fills every span, occupies the last span, the next
                // item would not fit, or it is the last item. The widest row gives the width, and
                // each closed row adds one item height.
                if (spanSize == spanCount || spanIndex == spanCount || spanSize + nextSpanSize > spanCount || i + 1 == getItemCount()) {
                    height += sizes[1];
                    width = (width < rowWidth) ? rowWidth : width;
                    rowWidth = 0;
                }
            }
        }

        // Only EXACTLY replaces the computed size; AT_MOST and UNSPECIFIED keep the total, even
        // when it is larger than the given size.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] result) {

        // A position at or beyond the item count leaves result untouched. If the recycler cannot
        // supply a view, result also keeps the previous item's values.
        if (position < getItemCount()) {
            View view;
            try {
                view = recycler.getViewForPosition(position);
            } catch (Exception exp) {
                return;
            }
            // An item that is GONE counts as zero width and zero height.
            if (view.getVisibility() == View.GONE) {
                result[0] = 0;
                result[1] = 0;
                return;
            }

            // The first measure gives the view its decorated bounds. Those bounds, plus padding,
            // then set the space already used for the second measure against the layout params.
            super.measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

            int widthUsed = getPaddingLeft() + getPaddingRight() +
                    getDecoratedLeft(view) +
                    getDecoratedRight(view);

            int heightUsed = getPaddingTop() + getPaddingBottom() +
                    getDecoratedTop(view) +
                    getDecoratedBottom(view);

            int widthSpec1 = ViewGroup.getChildMeasureSpec(widthSpec, widthUsed, layoutParams.width);
            int heightSpec1 = ViewGroup.getChildMeasureSpec(heightSpec, heightUsed, layoutParams.height);

            view.measure(widthSpec1, heightSpec1);

            result[0] = getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin;
            result[1] = getDecoratedMeasuredHeight(view) + layoutParams.bottomMargin + layoutParams.topMargin;

            // The view goes back to the recycler once its size has been read, so measuring does
            // not keep item views.
            recycler.recycleView(view);
        }
    }

    /**
     * Always false, so the grid never scrolls vertically and relies on the full height computed in
     * onMeasure.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
