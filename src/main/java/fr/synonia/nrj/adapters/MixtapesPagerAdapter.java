/*
 * Supplies the two mixtape tabs to a ViewPager: position 0 is the saved mixtapes and position 1 is
 * the available ones. Each tab's title comes from a static method on its fragment class.
 */
package fr.synonia.nrj.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fr.synonia.nrj.abstracts.AbstractFragment;
import fr.synonia.nrj.fragments.MixtapesAvailableFragment;
import fr.synonia.nrj.fragments.MixtapesSavedFragment;

public class MixtapesPagerAdapter extends FragmentStatePagerAdapter {
    public MixtapesPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // A position other than 0 or 1 leaves the fragment null, and null is returned.
        AbstractFragment fragment = null;
        switch (position) {
            case 0:
                fragment = MixtapesSavedFragment.newInstance();
                break;
            case 1:
                fragment = MixtapesAvailableFragment.newInstance();
                break;
        }

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate both fragments each time
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position other than 0 or 1 gets an empty title.
        String title = "";

        switch (position) {
            case 0:
                title = MixtapesSavedFragment.getTabTitle();
                break;
            case 1:
                title = MixtapesAvailableFragment.getTitle();
                break;
        }

        return title;
    }
}
