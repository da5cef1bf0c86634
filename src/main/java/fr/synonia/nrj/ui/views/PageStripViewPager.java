/*
 * Tracks which way a ViewPager swipe is heading by comparing the position reported in each scroll
 * callback with the page that was current when the swipe began. The state is reset to IDLE once
 * the offset settles near zero, and getState exposes it to other code.
 */
package fr.synonia.nrj.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PageStripViewPager extends ViewPager {

    /**
     * Page index captured when a swipe starts; the direction is judged against it.
     */
    private int currentPage;

    public static enum ScrollState {
        IDLE, GOING_LEFT, GOING_RIGHT
    }

    private ScrollState scrollState;

    public PageStripViewPager(Context context) {
        super(context);
    }

    public PageStripViewPager(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageScrolled(int position, float offset,
                               int offsetPixels) {

        // ViewPager reports the left of the two visible pages as position, so if it equals the
        // current page the content is moving toward the next page.
        if (scrollState == ScrollState.IDLE && offset > 0) {
            currentPage = getCurrentItem();
            scrollState = position == currentPage ? ScrollState.GOING_RIGHT : ScrollState.GOING_LEFT;
        }

        // Rechecked on every callback so a swipe that reverses midway flips the direction.
        boolean goingRight = position == currentPage;

        if (scrollState == ScrollState.GOING_RIGHT && !goingRight)
            scrollState = ScrollState.GOING_LEFT;
        else if (scrollState == ScrollState.GOING_LEFT && goingRight)
            scrollState = ScrollState.GOING_RIGHT;

        // Evaluated before super so the reset below follows any listeners notified by super.
        boolean isAnimationFinished = isNearlyZero(offset);

        super.onPageScrolled(position, offset, offsetPixels);

        // scrollState starts as null and first becomes IDLE here, on a callback whose offset is
        // below 0.0001.
        if (isAnimationFinished)
            scrollState = ScrollState.IDLE;
    }

    private boolean isNearlyZero(float value) {
        return Math.abs(value) < 0.0001;
    }

    public ScrollState getState() {
        return scrollState;
    }
}
