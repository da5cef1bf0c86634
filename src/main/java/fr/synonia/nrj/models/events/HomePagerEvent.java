package fr.synonia.nrj.models.events;

import fr.synonia.nrj.ui.views.PageStripViewPager;

/**
 * This event is sent by the home ViewPager. It notifies the home headers to update them depending
 * on the swiped page.
 */
public class HomePagerEvent {

    private final PageStripViewPager.ScrollState state;
    /**
     * Horizontal offset as reported by the pager, passed on unchanged.
     */
    private final int scrollX;

    public HomePagerEvent(PageStripViewPager.ScrollState state, int scrollX) {
        this.state = state;
        this.scrollX = scrollX;
    }

    /**
     * Same result as calling the constructor; both paths build identical events.
     */
    public static HomePagerEvent newInstance(PageStripViewPager.ScrollState state, int scrollX) {
        return new HomePagerEvent(state, scrollX);
    }

    public int getScrollX() {
        return this.scrollX;
    }

    public PageStripViewPager.ScrollState getState() {
        return state;
    }
}
