/*
 * Hosts the alarm section as a tab strip over a pager filled by AlarmSleepPagerAdapter. When the
 * view is created, it posts a MiniPlayerEvent on the app bus to hide the mini-player, then wires
 * the pager and restores the selected tab. The page listener keeps currentPage up to date, and
 * onSaveInstanceState stores it under "selectedPage" so recreation returns to the same tab.
 * onResume blanks the action bar title, gives it the alarm background and records the screen.
 */
package fr.synonia.nrj.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;
import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.BaseApplication;
import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.activities.MainActivity;
import fr.synonia.nrj.adapters.AlarmSleepPagerAdapter;
import fr.synonia.nrj.analytics.AnalyticsTracker;
import fr.synonia.nrj.analytics.ScreenTracker;
import fr.synonia.nrj.models.events.MiniPlayerEvent;
import fr.synonia.nrj.ui.views.PageStripViewPager;

public class AlarmFragment extends AbstractFragment {

    @BindView(R.id.pager)
    PageStripViewPager pager;
    AlarmSleepPagerAdapter pagerAdapter;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;

    /**
     * Index of the visible tab, 0 by default. It is written by the page listener, saved under
     * "selectedPage" and read back in onViewCreated.
     */
    private int currentPage = 0;


    public static AlarmFragment newInstance() {
        return new AlarmFragment();
    }


    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.alarm_primary));
        }

        ScreenTracker.getInstance().trackScreen("Réveil");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("selectedPage", currentPage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_alarm;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // remove mini-player
        BaseApplication
                .getBus()
                .post(new MiniPlayerEvent(false, false));

        pagerAdapter = new AlarmSleepPagerAdapter(getActivity(), getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        tabs.setTextSize((int) getResources().getDimension(R.dimen.pager_strip_textsize));
        tabs.setViewPager(pager);
        // The listener is set on the tab strip, which already received the pager through
        // setViewPager.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Only position 1 sends an analytics page; selecting position 0 updates
                // currentPage but sends nothing from here.
                if (position == 1) {
                    AnalyticsTracker.getInstance().setLevel(R.integer.NRJLevelAlarm).setPage(R.string.NRJPageAlarmSleep).send();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The restore has to happen before setCurrentItem below. Without a saved state the pager
        // opens on tab 0.
        if (savedInstanceState != null && savedInstanceState.containsKey("selectedPage"))
            currentPage = savedInstanceState.getInt("selectedPage", 0);

        pager.setCurrentItem(currentPage);
    }
}
