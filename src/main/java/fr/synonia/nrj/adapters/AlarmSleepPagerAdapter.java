/*
 * Supplies a two-page pager holding an alarm page and a sleep page. Both fragments are created
 * once in the constructor and kept in a list. getItem hands back those same instances, and titles
 * come from string resources through the stored context. Returning POSITION_NONE makes the pager
 * drop its attached fragments on every data-change notification and ask getItem again.
 */
package fr.synonia.nrj.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pswgroup.nostalgie.R;

import fr.synonia.nrj.fragments.AlarmPageFragment;
import fr.synonia.nrj.fragments.SleepPageFragment;

import java.util.ArrayList;

public class AlarmSleepPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<Fragment> fragments;

    public AlarmSleepPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        // Index 0 is the alarm page and 1 the sleep page; getPageTitle, getItem and getCount all
        // rely on this order.
        fragments = new ArrayList<>();
        fragments.add(AlarmPageFragment.newInstance());
        fragments.add(SleepPageFragment.newInstance());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 or 1 gets an empty title.
        String title = "";
        switch (position) {
            case 0: {
                title = context.getString(R.string.alarm_tab_title);
                break;
            }
            case 1: {
                title = context.getString(R.string.sleep_tab_title);
                break;
            }
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0: {
                fragment = fragments.get(0);
                break;
            }
            case 1: {
                fragment = fragments.get(1);
                break;
            }
            // An out-of-range position falls back to the alarm page instead of throwing.
            default: {
                fragment = fragments.get(0);
                break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at 2 to match the two fragments added in the constructor.
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
